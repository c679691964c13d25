/*
 * Works on the received-attachments directory as a whole. It either deletes the directory
 * recursively, or lists the ids of the files whose base names match the store's id pattern.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.io.FilesKt;

/** Received attachments as a whole: selector 0 lists their ids, 1 deletes them all. */
public final class ReceivedTask implements Callable<Object> {
    private final AttachmentStore store;
    private final int selector;

    public ReceivedTask(AttachmentStore store, int selector) {
        this.store = store;
        this.selector = selector;
    }

    @Override
    public Object call() {
        // Only selector 1 deletes; every other value lists.
        if (selector == 1) {
            FilesKt.deleteRecursively(store.receivedDir);
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable, which is treated as no
        // files and answers an empty list.
        File[] files = store.receivedDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // The extension is dropped, so a file named abc.bin yields the id abc. Names that fail
            // ID_PATTERN are skipped.
            String id = FilesKt.getNameWithoutExtension(file);
            if (AttachmentStore.ID_PATTERN.matches(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
