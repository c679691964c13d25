package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import world.duga.client.DugaApplication;

/** Plays Dart for Start and the tests: one method call on a channel and the answer that comes back. */
public final class Answer implements Result {
    public volatile boolean done;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    /** Calls method on channel as Dart would and waits for the answer, idling the main looper at least once. */
    public static Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        ((DugaApplication) RuntimeEnvironment.getApplication()).engine.call(channel, new MethodCall(method, arguments), answer);
        return answer.await();
    }

    public Answer await() {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(done ? 0 : 5);
            } catch (InterruptedException e) {
                break;
            }
        } while (!done && System.currentTimeMillis() < end);
        return this;
    }

    @Override
    public void notImplemented() {
        code = "not_implemented";
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.message = message;
        this.code = code;
        done = true;
    }

    @Override
    public void success(Object value) {
        this.value = value;
        done = true;
    }

    @Override
    public String toString() {
        return !done ? "no answer" : code != null ? "error " + code + ": " + message : String.valueOf(value);
    }
}
