/*
 * Keeps a local SQLite table that links each saved media file name to its MediaStore URI and to
 * details of its source video: URL, tags, cover and duration. Lookups, renames, deletes and
 * updates all match on the file_name column. getMediaStoreUri prefers the stored URI and otherwise
 * searches MediaStore by display name, writing any hit back into existing rows. The helper also
 * keeps a first-launch flag in the default SharedPreferences and clears it on construction.
 */
package com.fenlero.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

public class MetadataDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * stored row with it.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "metadata.db";
    private static final String TABLE_NAME = "metadata";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_MEDIASTORE_URI = "mediastore_uri";
    private static final String COLUMN_TIKTOK_VIDEO_URL = "tiktok_video_url";
    private static final String COLUMN_TIKTOK_VIDEO_TAGS = "tiktok_video_tags";


    private static final String COLUMN_TIKTOK_ORIGIN_COVER = "tiktok_origin_cover";
    private static final String COLUMN_TIKTOK_VIDEO_DURATION = "tiktok_video_duration";
    private static final String PREF_FIRST_TIME_LAUNCH = "first_time_launch";
    /**
     * Needed both for SharedPreferences and for the ContentResolver used in MediaStore lookups.
     */
    private Context mContext;


    public MetadataDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // The first construction writes false to the flag; later constructions find it already
        // false and write nothing, and nothing here sets it back to true.
        if (isFirstTimeLaunch()) {
            setFirstTimeLaunch(false);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_name has no unique constraint, so adding the same name twice stores two rows. The
        // getters then read whichever row the query returns first. Duration is stored as text.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_FILE_NAME + " TEXT, " + COLUMN_MEDIASTORE_URI + " TEXT, " + COLUMN_TIKTOK_VIDEO_URL + " TEXT, " + COLUMN_TIKTOK_VIDEO_TAGS + " Text,"  + COLUMN_TIKTOK_ORIGIN_COVER +  " Text,"  + COLUMN_TIKTOK_VIDEO_DURATION +  " Text)" );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all rows instead of migrating them, and the new table starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean isFirstTimeLaunch() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to true when the key has never been written.
        return preferences.getBoolean(PREF_FIRST_TIME_LAUNCH, true);
    }

    private void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_FIRST_TIME_LAUNCH, isFirstTime);
        // apply writes to disk asynchronously, but reads in this process see the new value at
        // once.
        editor.apply();
    }

    public void addMetadata(String fileName, String mediaStoreUri, String tiktokVideoUrl, String videoTags, String tiktok_origin_cover , String tiktok_video_duration ) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE_NAME, fileName);
        values.put(COLUMN_MEDIASTORE_URI, mediaStoreUri);
        values.put(COLUMN_TIKTOK_VIDEO_URL, tiktokVideoUrl);
        values.put(COLUMN_TIKTOK_VIDEO_TAGS, videoTags);
        values.put(COLUMN_TIKTOK_ORIGIN_COVER, tiktok_origin_cover);
        values.put(COLUMN_TIKTOK_VIDEO_DURATION, tiktok_video_duration);
        // Inserts a new row even when a row for this file name already exists.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void updateFileNameAfterRename(String oldFileName, String newFileName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE_NAME, newFileName);
        // Renames every row that holds the old name; if none match, nothing is written and no row
        // is created.
        db.update(TABLE_NAME, values, COLUMN_FILE_NAME + " = ?", new String[]{oldFileName});
        db.close();
    }

    public void deleteMetadata(String... fileNames) {
        // Returns before opening the database when there is nothing to delete.
        if (fileNames == null || fileNames.length == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        StringBuilder whereClause = new StringBuilder(COLUMN_FILE_NAME + " IN (");
        String[] whereArgs = new String[fileNames.length];

        // Builds one placeholder per name, so three names give file_name IN (?, ?, ?) with the
        // names bound in order. Binding keeps a name that contains quotes from breaking the SQL.
        for (int i = 0; i < fileNames.length; i++) {
            whereClause.append("?");
            if (i < fileNames.length - 1) {
                whereClause.append(", ");
            }
            whereArgs[i] = fileNames[i];
        }
        whereClause.append(")");

        db.delete(TABLE_NAME, whereClause.toString(), whereArgs);
        db.close();
    }

    public String getMediaStoreUri(String fileName) {
        // A stored URI is returned as is, without checking that MediaStore still has the item. A
        // missing row or a null column falls through to the MediaStore search.
        String uriFromDatabase = getStoredMediaStoreUri(fileName);
        if (uriFromDatabase != null) {
            return uriFromDatabase;
        } else {
            return getLatestMediaStoreUri(fileName);
        }
    }

    private String getStoredMediaStoreUri(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_MEDIASTORE_URI + " FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        String mediaStoreUri = null;
        // When several rows share the name, only the first one returned is read; when no row
        // matches, the result stays null.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(COLUMN_MEDIASTORE_URI);
            // getColumnIndex returns -1 for an unknown column, hence the check.
            if (columnIndex >= 0) {
                mediaStoreUri = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        db.close();
        return mediaStoreUri;
    }

    /**
     * fileName must not be null, because its extension is read to choose the collection.
     */
    public String getLatestMediaStoreUri(String fileName) {
        ContentResolver resolver = mContext.getContentResolver();
        Uri storageUri;

        // The extension picks the collection, ignoring case: clip.MP4 searches videos, song.flac
        // searches audio, and any other name, including one with no extension, searches images.
        if (fileName.toLowerCase().endsWith(".mp4") ||
                fileName.toLowerCase().endsWith(".mkv") ||
                fileName.toLowerCase().endsWith(".3gp")) {
            storageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (fileName.toLowerCase().endsWith(".mp3") ||
                fileName.toLowerCase().endsWith(".wav") ||
                fileName.toLowerCase().endsWith(".aac") ||
                fileName.toLowerCase().endsWith(".flac") ||
                fileName.toLowerCase().endsWith(".ogg") ||
                fileName.toLowerCase().endsWith(".wma") ||
                fileName.toLowerCase().endsWith(".mv4")) {
            storageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            storageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // Matches the exact display name within the chosen collection only, so a file held in
        // another collection is not found.
        Cursor cursor = resolver.query(
                storageUri,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[]{fileName},
                null
        );

        String uriString = null;

        // A null cursor, or a cursor with no match, leaves the result null and stores nothing.
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first match is used; an id of 42 yields the collection URI with /42
            // appended.
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            Uri uri = ContentUris.withAppendedId(storageUri, id);
            uriString = uri.toString();
            cursor.close();
            // Writes the found URI back so the next getMediaStoreUri call can use the stored
            // value. This only updates existing rows for the name and never inserts one.
            updateMediaStoreUri(fileName, uriString);
        } else if (cursor != null) {
            cursor.close();
        }

        return uriString;
    }

    private void updateMediaStoreUri(String fileName, String newUri) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_MEDIASTORE_URI, newUri);
        db.update(TABLE_NAME, values, COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        db.close();
    }

    /**
     * Returns null when no row matches or the stored URL is null.
     */
    public String getTikTokVideoUrl(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_TIKTOK_VIDEO_URL + " FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        String tiktokVideoUrl = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(COLUMN_TIKTOK_VIDEO_URL);
            if (columnIndex >= 0) {
                tiktokVideoUrl = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        db.close();
        return tiktokVideoUrl;
    }

    /**
     * Returns the tags as the single text value that addMetadata stored, without splitting it.
     */
    public String getVideoTags(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_TIKTOK_VIDEO_TAGS + " FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        String videoTags = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(COLUMN_TIKTOK_VIDEO_TAGS);
            if (columnIndex >= 0) {
                videoTags = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        db.close();
        return videoTags;
    }

    /**
     * Follows the same lookup pattern as getTikTokVideoUrl, reading the cover column instead.
     */
    public String getTikTokOriginCover(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_TIKTOK_ORIGIN_COVER + " FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        String tiktokVideoOrigin_cover = null;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(COLUMN_TIKTOK_ORIGIN_COVER);
            if (columnIndex >= 0) {
                tiktokVideoOrigin_cover = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        db.close();
        return tiktokVideoOrigin_cover;
    }



    public String getTikTokVideoDuration(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String tiktokVideoDuration = null;
        try {
            // The finally block closes the cursor even when the query or the read throws.
            cursor = db.rawQuery("SELECT " + COLUMN_TIKTOK_VIDEO_DURATION + " FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_NAME + " = ?", new String[]{fileName});
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_TIKTOK_VIDEO_DURATION);
                if (columnIndex >= 0) {
                    tiktokVideoDuration = cursor.getString(columnIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tiktokVideoDuration;
    }

    public void updateTikTokVideoDuration(String fileName, String newDuration) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIKTOK_VIDEO_DURATION, newDuration);

        // update returns the number of changed rows, so zero means no row has this file name yet.
        int rowsAffected = db.update(TABLE_NAME, values, COLUMN_FILE_NAME + " = ?", new String[]{fileName});
        if (rowsAffected == 0) {
            Log.d("DatabaseUpdate", "No rows updated. Adding new entry for fileName: " + fileName);
            // The inserted row holds only the file name and duration. Its URI, URL, tags and cover
            // stay null, so getMediaStoreUri for this name falls through to the MediaStore search.
            ContentValues insertValues = new ContentValues();
            insertValues.put(COLUMN_FILE_NAME, fileName);
            insertValues.put(COLUMN_TIKTOK_VIDEO_DURATION, newDuration);
            db.insert(TABLE_NAME, null, insertValues);
            Log.d("DatabaseUpdate", "New entry added for fileName: " + fileName + " with duration: " + newDuration);
        }

        db.close();
    }
}
