/*
 * Creates and opens the app's SQLite database with three tables (call records, address entries and
 * a key/value config), and when the database is first created it seeds default audio settings into
 * the ITCConference singleton. The first read access in a process points SQLite's temporary
 * storage at a directory under the app's files directory, guarded by a static flag shared by all
 * instances.
 */
package com.branevia.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCSettings;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
    private Context mContext;
    private static boolean mainTmpDirSet = false;
    private static final String DATABASE_NAME = "itc.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        // The path is the files directory's absolute path joined directly to the name; with
        // version 1, onUpgrade is only invoked once this constant is raised.
        super(context, context.getFilesDir().getAbsolutePath() + DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Point SQLite's temporary storage at an app-owned directory once per process
        if (!mainTmpDirSet) {
            String path = mContext.getFilesDir().getAbsolutePath() + "databases/main";
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();
            super.getReadableDatabase().execSQL("PRAGMA temp_store_directory = '" + path + "'");
            mainTmpDirSet = true;
        }
        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        //call_record
        sql = "CREATE TABLE IF NOT EXISTS call_record (id VARCHAR PRIMARY KEY," +
                "dir INTEGER," +
                "type INTEGER," +
                "name VARCHAR," +
                "address VARCHAR," +
                "e164 VARCHAR," +
                "time VARCHAR," +
                "duration INTEGER," +
                "result INTEGER)";
        // Rows are keyed by a string id; inserting a duplicate id violates the PRIMARY KEY.
        db.execSQL(sql);

        //address
        sql = "CREATE TABLE IF NOT EXISTS address " +
                "(key INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type INTEGER, " +
                "name VARCHAR," +
                "ip VARCHAR," +
                "e164 VARCHAR," +
                "account VARCHAR," +
                "initials VARCHAR)";
        // Address rows get their integer key from AUTOINCREMENT, so keys of deleted rows are not
        // reused.
        db.execSQL(sql);

        //config
        sql = "CREATE TABLE IF NOT EXISTS config (key VARCHAR PRIMARY KEY, value VARCHAR)";
        // One value per key; a second insert with the same key conflicts.
        db.execSQL(sql);

        //设置默认值
        ITCSettings settings = new ITCSettings();
        ITCAudio3A configAudio3A = new ITCAudio3A();
        // AEC and NS are set true exactly when the platform reports that effect as unavailable;
        // AGC is always true.
        configAudio3A.setAec(!AcousticEchoCanceler.isAvailable());
        configAudio3A.setNs(!NoiseSuppressor.isAvailable());
        configAudio3A.setAgc(true);
        settings.setAudio3A(configAudio3A);
        // Runs only inside onCreate, so these defaults are applied when the database is first
        // created, not on later opens.
        ITCConference.getInstance().setSettings(settings);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
