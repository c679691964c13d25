package unnamed;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Answers result from an executor. Selectors 7 (attachments) and 3 (battery) answer the Callable
 * task's value; 9 starts the package installer for the File task of DownloadContext owner.
 */
public final class TaskRunnable implements Runnable {
    private final Object a;
    private final Object b;
    private final ps c;
    private final int d;

    public TaskRunnable(Object task, Object owner, ps result, int selector) {
        this.a = task;
        this.b = owner;
        this.c = result;
        this.d = selector;
    }

    @Override
    public void run() {
        Object value = null;
        try {
            if (d != 9) {
                value = ((Callable) a).call();
            } else if (!((File) a).isFile()) {
                c.b("install_failed", "no file", null);
                return;
            } else {
                ((DownloadContext) b).app.startActivity(FilesProvider.view((File) a, "application/vnd.android.package-archive"));
            }
        } catch (Exception e) {
            c.b(d == 7 ? "SUPPORT_ATTACHMENT_FAILED" : d == 3 ? "unreadable" : "install_failed",
                    e.getClass().getSimpleName(), null);
            return;
        }
        c.c(value);
    }
}
