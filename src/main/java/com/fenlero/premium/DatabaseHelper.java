package com.fenlero.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the user's premium status on the device, in a single row. Until a row is written the user
 * is not premium.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "premium.db";
    private static final String TABLE_NAME = "premium_status";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_IS_PREMIUM = "is_premium";
    private static final int STATUS_ROW_ID = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_IS_PREMIUM + " INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * There is only version 1 so far. Nothing is dropped, so a bought status is never lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setUserPremiumStatus(boolean isPremium) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, STATUS_ROW_ID);
        values.put(COLUMN_IS_PREMIUM, isPremium ? 1 : 0);
        // Replaces the one status row, or writes it the first time.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isUserPremium() {
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_IS_PREMIUM},
                COLUMN_ID + " = ?", new String[]{String.valueOf(STATUS_ROW_ID)}, null, null, null)) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }
}
