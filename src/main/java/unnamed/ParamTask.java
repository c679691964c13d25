/*
 * Schedules one wake-up alarm on the elapsed-realtime clock, a given number of minutes after call
 * runs, using the WakeHandler's broadcast.
 */
package unnamed;

import android.app.AlarmManager;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.concurrent.Callable;

/** 4: sets the wake alarm minutes from now, replacing the last. */
public final class ParamTask implements Callable<Object> {
    private final Long minutes;
    private final WakeHandler wake;

    public ParamTask(Long minutes, int selector, WakeHandler wake) {
        this.minutes = minutes;
        this.wake = wake;
    }

    @Override
    public Object call() {
        // The PendingIntent from alarm() is the same each time, so set replaces any earlier alarm.
        // For example, minutes 5 adds 300000 ms to the current elapsed time. A null minutes throws
        // when it is unboxed.
        wake.app.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + minutes * DateUtils.MINUTE_IN_MILLIS, wake.alarm());
        return null;
    }
}
