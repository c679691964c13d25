package unnamed;

/** The one "done" value. */
public final class j80 {
    public static final j80 a = new j80();

    private j80() {
    }
}
