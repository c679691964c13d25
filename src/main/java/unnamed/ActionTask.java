package unnamed;

import java.util.concurrent.Callable;

/** Selector 1 (the only one): runs the task for its effect and gives null. */
public final class ActionTask implements Callable<Object> {
    private final Callable task;

    public ActionTask(int selector, Callable task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        task.call();
        return null;
    }
}
