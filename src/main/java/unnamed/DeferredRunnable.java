package unnamed;

import io.flutter.embedding.engine.FlutterEngine;

import kotlin.io.FilesKt;

/**
 * Work posted for later: 16 sends the link arg to Dart as router open; 24 and 28 delete the
 * journal's or the downloads' folder and answer the Result arg with null.
 */
public final class DeferredRunnable implements Runnable {
    private final Object owner;
    private final int selector;
    private final Object arg;

    public DeferredRunnable(Object owner, int selector, Object arg) {
        this.owner = owner;
        this.selector = selector;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (selector == 16) {
            ((FlutterEngine) ((LinkRouter) owner).host).invokeMethod("duga/router", "open", arg);
            return;
        }
        FilesKt.deleteRecursively(selector == 24 ? ((JournalContext) owner).exportDir : ((DownloadContext) owner).directory);
        ((Result) arg).success(null);
    }
}
