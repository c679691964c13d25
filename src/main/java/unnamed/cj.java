package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** A database's schema callbacks; a is its version. */
public abstract class cj {
    public final int a;

    public cj(int version) {
        this.a = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
