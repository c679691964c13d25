package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import world.duga.client.DugaApplication;

/** Context helpers. */
public final class jy {
    private jy() {
    }

    /** The main thread's executor. */
    public static Executor w(Context context) {
        return context.getMainExecutor();
    }

    /** True when an activity is in front, so a foreground service may be started. */
    public static boolean m(DugaApplication tracker) {
        return tracker.activity != null;
    }
}
