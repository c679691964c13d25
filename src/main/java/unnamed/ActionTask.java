package unnamed;

import java.util.concurrent.Callable;

/** Selector 1 (the only one): runs the task for its effect and gives null. */
public final class ActionTask implements Callable<Object> {
    private final Callable b;

    public ActionTask(int selector, Callable task) {
        this.b = task;
    }

    @Override
    public Object call() throws Exception {
        b.call();
        return null;
    }
}
