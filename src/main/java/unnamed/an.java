package unnamed;

/** A record: a pending sign-in (c result, d CancellationSignal) or a database configuration (d name, e cj). */
public final class an {
    public Object c;
    public Object d;
    public Object e;

    public an(Object c, Object d) {
        this.c = c;
        this.d = d;
    }
}
