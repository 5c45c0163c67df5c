/*
 * Keeps the app's local SQLite store in three tables, created on first open: recently watched
 * assets as Jackson JSON keyed by code, one user profile row copied from shared preferences, and
 * offline items unique by code. Writers go through getWritableDatabase and readers through
 * getReadableDatabase. Any version change drops all three tables and recreates them empty,
 * discarding stored data instead of migrating it.
 */
package com.lorrilix.axom.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: recently watched assets (each stored as its JSON under its code),
 * the signed-in user's profile and offline items.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /** Most recently watched assets kept; older ones are dropped. */
    public static final int RECENTLY_WATCHED_LIMIT = 20;

    private static final String DATABASE_NAME = "axom.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RECENT = "recently_watched";
    private static final String TABLE_USER = "user_detail";
    private static final String TABLE_OFFLINE = "offline_data";

    private final Context context;
    private final ObjectMapper objectMapper = new ObjectMapper();

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records insertion order, which the recency trim and the
        // oldest-first read both depend on. code is not unique in this table, so
        // insertRecentlyWatched removes a duplicate itself.
        db.execSQL("CREATE TABLE " + TABLE_RECENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, profile TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE + " (code TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE);
        onCreate(db);
    }

    /**
     * Stores the asset as the newest one watched: a row with the same code is replaced, and past
     * RECENTLY_WATCHED_LIMIT rows the oldest are dropped.
     */
    public void insertRecentlyWatched(AssetModel asset) {
        String data;
        try {
            // If serialization fails, the method returns before opening the database, so the table
            // is left untouched.
            data = objectMapper.writeValueAsString(asset);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete, insert and trim run in one transaction, so a failure partway through leaves
        // the previous list intact.
        db.beginTransaction();
        try {
            // Deleting the earlier row with the same code makes a rewatched asset get a fresh,
            // highest id, which moves it to newest.
            db.delete(TABLE_RECENT, "code = ?", new String[]{String.valueOf(asset.code)});
            ContentValues values = new ContentValues();
            values.put("code", String.valueOf(asset.code));
            values.put("data", data);
            db.insert(TABLE_RECENT, null, values);
            // Keeps only the rows with the RECENTLY_WATCHED_LIMIT highest ids. With 21 rows and a
            // limit of 20, the single row with the smallest id is deleted.
            db.execSQL("DELETE FROM " + TABLE_RECENT + " WHERE id NOT IN (SELECT id FROM " + TABLE_RECENT
                    + " ORDER BY id DESC LIMIT ?)", new Object[]{RECENTLY_WATCHED_LIMIT});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored assets, oldest first (RecentlyWatchedFragment reverses the list to show the
     * newest first). Never null.
     */
    public List<AssetModel> getRecentlyWatchedData() {
        List<AssetModel> assets = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_RECENT, new String[]{"data"}, null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                try {
                    // A row whose JSON no longer maps to AssetModel is skipped, so the list can be
                    // shorter than the table.
                    assets.add(objectMapper.readValue(cursor.getString(0), AssetModel.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return assets;
    }

    public void deleteRecentlyWatchedData(String code) {
        // String.valueOf is applied the same way as on insert, so a null code matches rows stored
        // as the text "null".
        getWritableDatabase().delete(TABLE_RECENT, "code = ?", new String[]{String.valueOf(code)});
    }

    /**
     * Keeps the profile now stored in USER_PROFILE_INFO as the single user row.
     */
    public void addUserDetail() {
        ContentValues values = new ContentValues();
        // The fixed id 1 with CONFLICT_REPLACE overwrites the previous profile, so the table holds
        // at most one row.
        values.put("id", 1);
        values.put("profile", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO));
        getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAllOfflineData() {
        getWritableDatabase().delete(TABLE_OFFLINE, null, null);
    }
}
