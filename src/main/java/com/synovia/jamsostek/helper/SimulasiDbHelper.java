/*
 * Opens simulasi.db at version 1. When the file does not exist yet, SQLiteOpenHelper calls
 * onCreate, which builds both tables from the asset files. Every column is TEXT and named from the
 * header line, and the cursors return rows unfiltered for callers to read through getColumnString.
 */
package com.synovia.jamsostek.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The offices of the map screen (table cabang) and the trauma-centre hospitals (table rstc), filled on first use
 * from the data files shipped with the app (assets cabang.txt and rstc.txt: a header line of column names, then
 * one row a line, fields separated by "|").
 */
public class SimulasiDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public SimulasiDbHelper(Context context) {
        super(context, "simulasi.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        load(db, "cabang");
        load(db, "rstc");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void load(SQLiteDatabase db, String table) {
        // The asset's first line must exist, or readLine returns null and split throws.
        // Try-with-resources closes the stream either way.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(table + ".txt"), "UTF-8"))) {
            String[] columns = in.readLine().split("\\|");
            db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns) + " TEXT)");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Limit -1 keeps trailing empty fields, so "a|b|" gives three values. A line with
                // fewer fields than header columns throws, and extra fields are ignored.
                String[] fields = line.split("\\|", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], fields[i]);
                db.insert(table, null, row);
            }
        } catch (IOException e) {
            // An exception inside onCreate aborts the transaction SQLiteOpenHelper wraps it in, so
            // the version stays unset and the next open tries again.
            throw new RuntimeException(e);
        }
    }

    public Cursor getCabangCursor() {
        return getReadableDatabase().query("cabang", null, null, null, null, null, null);
    }

    public String getColumnString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
