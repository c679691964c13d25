package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** A database helper. */
public interface g50 {
    SQLiteDatabase getWritableDatabase();
}
