package unnamed;

import java.util.ArrayList;

/** A one-shot completion: M completes it once and runs what waits; N runs a task once it is complete. */
public final class x6 {
    private boolean a;
    private final ArrayList<Runnable> b = new ArrayList<>();

    public final void M(Object value) {
        ArrayList<Runnable> waiting;
        synchronized (this) {
            if (a) {
                return;
            }
            a = true;
            waiting = new ArrayList<>(b);
            b.clear();
        }
        for (Runnable task : waiting) {
            task.run();
        }
    }

    public final void N(Runnable task) {
        synchronized (this) {
            if (!a) {
                b.add(task);
                return;
            }
        }
        task.run();
    }
}
