package unnamed;

/** Null-safe equality. */
public final class uo {
    private uo() {
    }

    public static boolean c(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
