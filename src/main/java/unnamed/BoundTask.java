package unnamed;

import android.app.AlarmManager;

import java.util.concurrent.Callable;

/** 4: cancels the wake alarm. */
public final class BoundTask implements Callable<Object> {
    private final WakeHandler wake;

    public BoundTask(int selector, WakeHandler wake) {
        this.wake = wake;
    }

    @Override
    public Object call() {
        wake.app.getSystemService(AlarmManager.class).cancel(wake.alarm());
        return null;
    }
}
