package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/** Serves files under the cache folder read-only to the apps that open or share them. */
public final class FilesProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://world.duga.client.files/folder/name for a file in a folder of the cache folder. */
    public static Uri uriFor(File file) {
        return new Uri.Builder().scheme("content").authority("world.duga.client.files")
                .appendPath(file.getParentFile().getName()).appendPath(file.getName()).build();
    }

    /** ACTION_VIEW of the file with type, readable by the viewer, from a non-activity context. */
    static Intent view(File file, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uriFor(file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File root = getContext().getCacheDir().getCanonicalFile();
            File file = new File(root, uri.getPath()).getCanonicalFile();
            if (mode.equals("r") && file.getPath().startsWith(root.getPath() + File.separator)) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (IOException e) {
            // Refused below.
        }
        throw new FileNotFoundException(uri.getPath());
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
