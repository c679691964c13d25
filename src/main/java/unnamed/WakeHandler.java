package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import world.duga.client.DugaApplication;
import world.duga.client.WakeReceiver;

/** The wake channel: the alarm that wakes the app, and `wake` sent to Dart once it said ready. */
public final class WakeHandler {
    public final Object ready = CompletableDeferredKt.CompletableDeferred(null);
    final DugaApplication app;
    private final Executor executor;

    public WakeHandler(DugaApplication app, Executor executor) {
        this.app = app;
        this.executor = executor;
    }

    /** Runs task on the executor and answers null, or wake_failed with the class name. */
    public void submit(Result result, Callable<Object> task) {
        executor.execute(() -> {
            String error = null;
            try {
                task.call();
            } catch (Exception e) {
                error = e.getClass().getSimpleName();
            }
            if (error == null) {
                result.success(null);
            } else {
                result.error("wake_failed", error, null);
            }
        });
    }

    /** The alarm's broadcast to WakeReceiver; a new one replaces the last. */
    PendingIntent alarm() {
        return PendingIntent.getBroadcast(app, 0, new Intent(app, WakeReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The alarm fired: sends `wake` on duga/wake once Dart is ready. */
    public void wake() {
        ((CompletableDeferred) ready).invokeOnCompletion(cause -> {
            app.engine.invokeMethod("duga/wake", "wake", null);
            return Unit.INSTANCE;
        });
    }
}
