package unnamed;

/** A method channel's handler: call.method names the method, result takes the answer. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
