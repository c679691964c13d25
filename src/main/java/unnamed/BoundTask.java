package unnamed;

import android.app.AlarmManager;

import java.util.concurrent.Callable;

/** 4: cancels the wake alarm. */
public final class BoundTask implements Callable<Object> {
    private final WakeHandler a;

    public BoundTask(int selector, WakeHandler a) {
        this.a = a;
    }

    @Override
    public Object call() {
        a.app.getSystemService(AlarmManager.class).cancel(a.alarm());
        return null;
    }
}
