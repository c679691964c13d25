package unnamed;

import android.app.AlarmManager;
import android.os.SystemClock;

import java.util.concurrent.Callable;

/** 4: sets the wake alarm minutes from now, replacing the last. */
public final class ParamTask implements Callable<Object> {
    private final Long a;
    private final WakeHandler b;

    public ParamTask(Long a, int selector, WakeHandler b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public Object call() {
        b.app.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + a * 60000, b.alarm());
        return null;
    }
}
