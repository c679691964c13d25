package unnamed;

/** A pair. */
public final class ov {
    public final Object a;
    public final Object b;

    public ov(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
