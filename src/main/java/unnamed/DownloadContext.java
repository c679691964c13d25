package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

import kotlin.text.Regex;

import world.duga.client.DugaApplication;

/** The app update's state: its folder (cacheDir/updates) and whether a download runs. */
public final class DownloadContext {
    static final Regex SHA256_PATTERN = new Regex("[0-9a-f]{64}");
    static final Regex FILE_NAME_PATTERN = JournalContext.FILE_NAME_PATTERN;
    public final DugaApplication app;
    public final Executor executor;
    public final File directory;
    public volatile boolean downloading;

    public DownloadContext(DugaApplication app, Executor executor) {
        this.app = app;
        this.executor = executor;
        this.directory = new File(app.getCacheDir(), "updates");
    }
}
