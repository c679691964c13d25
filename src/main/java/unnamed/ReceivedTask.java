package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.io.FilesKt;

/** Received attachments as a whole: selector 0 lists their ids, 1 deletes them all. */
public final class ReceivedTask implements Callable<Object> {
    private final AttachmentStore a;
    private final int b;

    public ReceivedTask(AttachmentStore store, int selector) {
        this.a = store;
        this.b = selector;
    }

    @Override
    public Object call() {
        if (b == 1) {
            FilesKt.deleteRecursively(a.receivedDir);
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        File[] files = a.receivedDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String id = FilesKt.getNameWithoutExtension(file);
            if (AttachmentStore.ID_PATTERN.matches(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
