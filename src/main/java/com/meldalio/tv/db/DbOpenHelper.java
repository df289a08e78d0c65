/*
 * Creates and upgrades the app's SQLite database through ORMLite, with three tables mapped from
 * the reminder, string entry and string modification model classes. The framework calls onCreate
 * on first open and onUpgrade when the stored version differs from DATABASE_VERSION. Upgrade drops
 * every table and rebuilds them through onCreate, so all stored rows are lost on any version
 * change, whatever the old and new numbers are. Failures are logged and rethrown unchecked, so a
 * schema error surfaces as a crash instead of being swallowed.
 */
package com.meldalio.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.meldalio.tv.db.model.StringEntry;
import com.meldalio.tv.db.model.StringLastModification;
import com.meldalio.tv.db.model.TvReminder;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.utils.StreamUtils;

import java.sql.SQLException;

public class DbOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates all three
     * tables.
     */
    public static final int DATABASE_VERSION = 9;
    public static String DATABASE_NAME = "magio.db";

    private final Context mContext;

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            LogManager2.d("Create DB...");
            TableUtils.createTable(connectionSource, TvReminder.class);
            TableUtils.createTable(connectionSource, StringEntry.class);
            TableUtils.createTable(connectionSource, StringLastModification.class);
        } catch (SQLException e) {
            LogManager2.e("DbOpenHelper.onCreate() - Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that does not exist yet does not abort the
            // upgrade.
            TableUtils.dropTable(connectionSource, TvReminder.class, true);
            TableUtils.dropTable(connectionSource, StringEntry.class, true);
            TableUtils.dropTable(connectionSource, StringLastModification.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            LogManager2.e("DbOpenHelper.onCreate() - Can't upgrade database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    private void executeSqlScript(SQLiteDatabase db, int fileRes) {
        try {
            String data = StreamUtils.streamToString(mContext.getResources().openRawResource(fileRes));
            data = data.replaceAll("\\/\\*.*?\\*/", "").trim();

            for (String sqlStatement : data.split(";")) {
                db.execSQL(sqlStatement);
            }
        } catch (Exception e) {
            new RuntimeException("Build DB failed");
        }
    }
}
