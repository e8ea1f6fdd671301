/*
 * Shares simulasi.db with its parent class, so the first read through either helper builds and
 * fills both tables.
 */
package com.synovia.jamsostek.helper;

import android.content.Context;
import android.database.Cursor;

/** The trauma-centre hospitals of SimulasiDbHelper's database (table rstc). */
public class RstcDbHelper extends SimulasiDbHelper {
    public RstcDbHelper(Context context) {
        super(context);
    }

    public Cursor getRstcCursor() {
        // Returns all rows and columns, unordered; the caller must close the cursor.
        return getReadableDatabase().query("rstc", null, null, null, null, null, null);
    }
}
