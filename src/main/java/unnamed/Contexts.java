package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

import world.duga.client.DugaApplication;

/** Context helpers. */
public final class Contexts {
    private Contexts() {
    }

    /** The main thread's executor. */
    public static Executor mainExecutor(Context context) {
        return new Handler(context.getMainLooper())::post;
    }

    /** True when an activity is in front, so a foreground service may be started. */
    public static boolean inFront(DugaApplication tracker) {
        return tracker.activity != null;
    }
}
