/*
 * Opens the app's SQLite file compass.db at schema version 1, creating both tables on first use.
 * The constructor opens a writable connection at once and keeps it in db for other code to query.
 */
package jp.co.selronix.compassapp.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: points got at spots and signposts passed.
 */
public class DBHelper extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, "compass.db", null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates and times are kept as TEXT, so date filters compare strings.
        db.execSQL("CREATE TABLE my_get_point (user_id INTEGER, point_id INTEGER, event_id INTEGER, point_val INTEGER,"
                + " get_date TEXT, get_time TEXT, name TEXT NOT NULL DEFAULT '', tozan_id INTEGER)");
        db.execSQL("CREATE TABLE my_passing_dohyo (user_id INTEGER, dohyo_id TEXT, datetime TEXT, dohyo_name TEXT,"
                + " lat REAL, lon REAL, alt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
