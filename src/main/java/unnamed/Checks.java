package unnamed;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
