package unnamed;

/** Argument checks. */
public final class b0 {
    private b0() {
    }

    public static void o(String message) {
        throw new IllegalArgumentException(message);
    }
}
