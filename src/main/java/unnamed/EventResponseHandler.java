package unnamed;

/** Told whether Dart handled a key event. */
public interface EventResponseHandler {
    void onFrameworkResponse(boolean handled);
}
