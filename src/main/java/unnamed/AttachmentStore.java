package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.Regex;

import world.duga.client.DugaApplication;

/** Support attachments: sealed files by id, received files, the file picker and opened downloads. */
public final class AttachmentStore {
    static final Regex ID_PATTERN = new Regex("[A-Za-z0-9_-]{1,64}");
    public static final int PICK_REQUEST_CODE = 2;
    public final File attachmentDir;
    public final File receivedDir;
    public final File downloadDir;
    public final Executor executor;
    private final DugaApplication app;
    private final AppHost host;
    // The pick waiting for MainActivity's answer, and its item limit.
    private Result pending;
    private int max;

    public AttachmentStore(DugaApplication app, Executor executor, AppHost host) {
        this.app = app;
        this.executor = executor;
        this.host = host;
        attachmentDir = new File(app.getFilesDir(), "support_attachments");
        receivedDir = new File(app.getFilesDir(), "support_received");
        downloadDir = new File(app.getCacheDir(), "support_downloads");
    }

    public File fileFor(String id) {
        return in(attachmentDir, id);
    }

    public File receivedFor(String id) {
        return in(receivedDir, id);
    }

    /** dir/id.bin, making dir so a write can land there. */
    private static File in(File dir, String id) {
        if (!ID_PATTERN.matches(id)) {
            Checks.illegalArgument("attachment id");
        }
        dir.mkdirs();
        return new File(dir, id + ".bin");
    }

    /** Opens the system picker from the activity in front; onPicked answers result. */
    public void pick(int max, Result result) {
        Activity activity = host.tracker.activity;
        if (activity == null) {
            result.error("SUPPORT_ATTACHMENT_FAILED", "NoActivity", null);
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1), PICK_REQUEST_CODE);
        pending = result;
        this.max = max;
    }

    /** The picker's answer: up to max items read on the executor; cancelled gives an empty list. */
    public void onPicked(int resultCode, Intent data) {
        Result result = pending;
        int limit = max;
        pending = null;
        if (result != null) {
            Callable<Object> read = () -> read(resultCode == Activity.RESULT_OK ? data : null, limit);
            executor.execute(new TaskRunnable(read, this, result, 7));
        }
    }

    private ArrayList<Object> read(Intent data, int limit) throws IOException {
        ArrayList<Object> items = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        int count = clip != null ? clip.getItemCount() : data != null && data.getData() != null ? 1 : 0;
        ContentResolver resolver = app.getContentResolver();
        for (int i = 0; i < count && i < limit; i++) {
            Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
            String name = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                items.add(MapsKt.mapOf(new Pair("file_name", name), new Pair("content_type", resolver.getType(uri)),
                        new Pair("bytes", in.readAllBytes())));
            }
        }
        return items;
    }

    /** Writes downloadDir/name and opens it in a viewer; name may not hold a path. */
    public void openDownloaded(String name, String type, byte[] bytes, Result result) throws IOException {
        if (name.indexOf('/') >= 0 || name.equals(".") || name.equals("..")) {
            Checks.illegalArgument("file name");
        }
        downloadDir.mkdirs();
        File file = new File(downloadDir, name);
        Files.write(file.toPath(), bytes);
        app.startActivity(FilesProvider.view(file, type));
        result.success(null);
    }

    /** Deletes downloads older than a day; IOException when one stays. */
    public void cleanupStaleDownloads() throws IOException {
        File[] files = downloadDir.listFiles();
        long cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        for (File file : files == null ? new File[0] : files) {
            if (file.lastModified() < cutoff && !FilesKt.deleteRecursively(file)) {
                throw new IOException("stale download stays");
            }
        }
    }
}
