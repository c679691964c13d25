package unnamed;

/** A pending sign-in (result, CancellationSignal) or a database configuration (name, callback). */
public final class Request {
    public Object result;
    public Object signalOrName;
    public Object callback;

    public Request(Object result, Object signalOrName) {
        this.result = result;
        this.signalOrName = signalOrName;
    }
}
