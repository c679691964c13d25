package unnamed;

/** Name helpers. */
public final class e40 {
    private e40() {
    }

    /** The part of name before its last '.', or all of it. */
    public static String Y(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
