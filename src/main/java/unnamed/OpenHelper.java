package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** A database helper. */
public interface OpenHelper {
    SQLiteDatabase getWritableDatabase();
}
