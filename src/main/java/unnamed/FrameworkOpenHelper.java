package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/** An SQLiteOpenHelper over an OpenHelperCallback; noBackup puts its file in the no-backup dir. */
public final class FrameworkOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final OpenHelperCallback callback;

    public FrameworkOpenHelper(Context context, String name, OpenHelperCallback callback, boolean noBackup, boolean allowDataLoss) {
        super(context, noBackup ? new File(context.getNoBackupFilesDir(), name).getPath() : name, null, callback.version);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }
}
