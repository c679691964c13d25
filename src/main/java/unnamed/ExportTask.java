package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

/** Selector 1 (the only one): writes the journal file and offers it in a share chooser. */
public final class ExportTask implements Runnable {
    private final JournalContext a;
    private final String b;
    private final byte[] c;
    private final ps d;

    public ExportTask(JournalContext journal, String name, byte[] bytes, ps result, int selector) {
        this.a = journal;
        this.b = name;
        this.c = bytes;
        this.d = result;
    }

    @Override
    public void run() {
        try {
            a.exportDir.mkdirs();
            File file = new File(a.exportDir, b);
            Files.write(file.toPath(), c);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType(b.endsWith(".txt") || b.endsWith(".log") ? "text/plain" : "application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, FilesProvider.uriFor(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Context) a.app).startActivity(Intent.createChooser(send, null)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            d.b("SUPPORT_JOURNAL_EXPORT_FAILED", e.getClass().getSimpleName(), null);
            return;
        }
        d.c(null);
    }
}
