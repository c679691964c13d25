/*
 * Runs one job on a worker thread and answers its Result once. For most selectors the answer is a
 * Callable's value; for selector 9 the job opens the install view for a downloaded file.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Answers result from an executor. Selectors 7 (attachments) and 3 (battery) answer the Callable
 * task's value; 9 starts the package installer for the File task of DownloadContext owner.
 */
public final class TaskRunnable implements Runnable {
    private final Object task;
    private final Object owner;
    private final Result result;
    private final int selector;

    public TaskRunnable(Object task, Object owner, Result result, int selector) {
        this.task = task;
        this.owner = owner;
        this.result = result;
        this.selector = selector;
    }

    @Override
    public void run() {
        Object value = null;
        try {
            // Every selector except 9 treats task as a Callable, and its value, which may be null,
            // becomes the success value.
            if (selector != 9) {
                value = ((Callable) task).call();
            } else if (!((File) task).isFile()) {
                result.error("install_failed", "no file", null);
                return;
            } else {
                ((DownloadContext) owner).app.startActivity(FilesProvider.view((File) task, "application/vnd.android.package-archive"));
            }
        } catch (Exception e) {
            // Selector 7 gives SUPPORT_ATTACHMENT_FAILED, 3 gives unreadable, and any other
            // selector gives install_failed. The message is only the exception's simple class
            // name.
            result.error(selector == 7 ? "SUPPORT_ATTACHMENT_FAILED" : selector == 3 ? "unreadable" : "install_failed",
                    e.getClass().getSimpleName(), null);
            return;
        }
        // Selector 9 reaches this line with value still null once the installer has been started.
        result.success(value);
    }
}
