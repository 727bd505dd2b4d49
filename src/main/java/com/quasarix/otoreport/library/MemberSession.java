/*
 * Keeps the signed-in member in row id 1 of the table "user" in the database otoreport.db, version
 * 1, through one shared helper bound to the application context. getUserData copies that row into
 * a map from column name to text value. update runs a caller-built SET clause, and logoutUser
 * empties the table. The field instance is package-visible and is read directly elsewhere in the
 * package, so getInstance must run before any such read.
 */
package com.quasarix.otoreport.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The signed-in member, kept as row 1 of the table "user" in the app's SQLite database.
 */
public class MemberSession extends SQLiteOpenHelper {
    static MemberSession instance;
    private final Context context;

    private MemberSession(Context context) {
        super(context, "otoreport.db", null, 1);
        this.context = context;
    }

    public static synchronized MemberSession getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Using the application context means one helper is kept for the whole process; a new
        // helper is made only when that context differs from the stored one.
        if (instance == null || instance.context != app) {
            instance = new MemberSession(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, idmem TEXT, kunci TEXT, level TEXT, saldo TEXT,"
                + " komisi TEXT, poin TEXT, nama TEXT, flashnews TEXT, pengirim TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and every stored member with it, which leaves the app signed
        // out.
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }

    /**
     * The member row by column name; empty when no member is signed in.
     */
    public HashMap<String, String> getUserData() {
        HashMap<String, String> user = new HashMap<>();
        // The first database access creates the file and runs onCreate, so the table exists before
        // this query runs.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM user WHERE id = ?", new String[]{"1"})) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    user.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        }
        return user;
    }

    /**
     * assignments is a ready SET list whose values the caller has quoted.
     */
    public void update(String table, String assignments, String id) {
        // Only id is bound as an argument; the table name and the assignments are joined into the
        // SQL text as given.
        getWritableDatabase().execSQL("UPDATE " + table + " SET " + assignments + " WHERE id = ?", new Object[]{id});
    }

    public void logoutUser() {
        // Deletes every row, so getUserData returns an empty map afterwards.
        getWritableDatabase().delete("user", null, null);
    }
}
