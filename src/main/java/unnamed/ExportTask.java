package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

/** Selector 1 (the only one): writes the journal file and offers it in a share chooser. */
public final class ExportTask implements Runnable {
    private final JournalContext journal;
    private final String name;
    private final byte[] bytes;
    private final Result result;

    public ExportTask(JournalContext journal, String name, byte[] bytes, Result result, int selector) {
        this.journal = journal;
        this.name = name;
        this.bytes = bytes;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            journal.exportDir.mkdirs();
            File file = new File(journal.exportDir, name);
            Files.write(file.toPath(), bytes);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType(name.endsWith(".txt") || name.endsWith(".log") ? "text/plain" : "application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, FilesProvider.uriFor(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Context) journal.app).startActivity(Intent.createChooser(send, null)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            result.error("SUPPORT_JOURNAL_EXPORT_FAILED", e.getClass().getSimpleName(), null);
            return;
        }
        result.success(null);
    }
}
