package unnamed;

import io.flutter.embedding.engine.FlutterEngine;

import kotlin.io.FilesKt;

/**
 * Work posted for later: 16 sends the link arg to Dart as router open; 24 and 28 delete the
 * journal's or the downloads' folder and answer the ps arg with null.
 */
public final class DeferredRunnable implements Runnable {
    private final Object a;
    private final int b;
    private final Object c;

    public DeferredRunnable(Object owner, int selector, Object arg) {
        this.a = owner;
        this.b = selector;
        this.c = arg;
    }

    @Override
    public void run() {
        if (b == 16) {
            ((FlutterEngine) ((za) a).b).invokeMethod("duga/router", "open", c);
            return;
        }
        FilesKt.deleteRecursively(b == 24 ? ((JournalContext) a).exportDir : ((DownloadContext) a).directory);
        ((ps) c).c(null);
    }
}
