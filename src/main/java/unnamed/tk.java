package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/** An SQLiteOpenHelper over a cj; its file lies in the no-backup folder when noBackup is set. */
public final class tk extends SQLiteOpenHelper implements g50 {
    private final cj a;

    public tk(Context context, String name, cj callback, boolean noBackup, boolean allowDataLoss) {
        super(context, noBackup ? new File(context.getNoBackupFilesDir(), name).getPath() : name, null, callback.a);
        this.a = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        a.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        a.onUpgrade(db, oldVersion, newVersion);
    }
}
