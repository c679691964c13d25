package unnamed;

/** String helpers. */
public final class Strings {
    private Strings() {
    }

    public static boolean equals(Object a, Object b) {
        return uo.c(a, b);
    }
}
