/*
 * Stand-in for Android's media store provider (authority "media"), which a phone's system runs and
 * Robolectric lacks. Like a phone's media store, it knows the media files in shared storage (the
 * folder above the public Download folder): a file found there gets an id, kept for its path while
 * the process lives. It answers the queries the app makes on the video, audio and image
 * collections (all rows, one row by id, or "column=?" on _id, _data or _display_name), and
 * MediaStore.createDeleteRequest / createWriteRequest, which reach it through
 * ContentResolver.call, get a PendingIntent for the user's consent dialog.
 *
 * No dialog shows here. The start and the tests play the user, with Robolectric (which this class
 * does not use):
 *   register, once per test or start:  Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
 *   confirm a request the app launched: take the launched PendingIntent's intent, e.g.
 *       ShadowActivity.IntentSenderRequest r = shadowOf(activity).getLastIntentSenderRequest();
 *       Intent request = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
 *     call MediaStoreStandIn.confirm(context, request) (a delete request deletes its files; a write
 *     request needs nothing more), then hand the app RESULT_OK for r.requestCode, e.g.
 *       shadowOf(activity).callOnActivityResult(r.requestCode, Activity.RESULT_OK, null);
 *   deny: hand the app RESULT_CANCELED without confirming.
 */
package stubs.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MediaStoreStandIn extends ContentProvider {

    public static final String ACTION_DELETE_REQUEST = "stubs.media.action.DELETE_REQUEST";
    public static final String ACTION_WRITE_REQUEST = "stubs.media.action.WRITE_REQUEST";
    public static final String EXTRA_URIS = "stubs.media.extra.URIS";

    // What android.provider.MediaStore passes to ContentResolver.call for its requests.
    private static final String CREATE_DELETE_REQUEST = "create_delete_request";
    private static final String CREATE_WRITE_REQUEST = "create_write_request";
    private static final String EXTRA_CLIP_DATA = "clip_data";
    private static final String EXTRA_RESULT = "result";

    private static final String ID = "_id";
    private static final String DATA = "_data";
    private static final String DISPLAY_NAME = "_display_name";
    private static final String[] COLUMNS = {ID, DATA, DISPLAY_NAME};
    private static final Pattern EQUALS_ARG = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    /** Ids by absolute path, for the whole process, as the media store keeps its rows. */
    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final AtomicInteger nextRequest = new AtomicInteger(1);

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The user's "Allow" in the consent dialog: a delete request removes its items, a write
     * request grants access, which needs nothing more here.
     */
    public static void confirm(Context context, Intent request) {
        if (ACTION_DELETE_REQUEST.equals(request.getAction())) {
            for (Uri uri : request.<Uri>getParcelableArrayListExtra(EXTRA_URIS)) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String action;
        if (CREATE_DELETE_REQUEST.equals(method)) {
            action = ACTION_DELETE_REQUEST;
        } else if (CREATE_WRITE_REQUEST.equals(method)) {
            action = ACTION_WRITE_REQUEST;
        } else {
            throw new UnsupportedOperationException("Not handled by the media store stand-in: " + method);
        }
        ClipData clip = extras.getParcelable(EXTRA_CLIP_DATA);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        Intent request = new Intent(action).putParcelableArrayListExtra(EXTRA_URIS, uris);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), nextRequest.getAndIncrement(),
                request, PendingIntent.FLAG_IMMUTABLE);
        Bundle result = new Bundle();
        result.putParcelable(EXTRA_RESULT, pendingIntent);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : find(uri, selection, selectionArgs)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(file, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (File file : find(uri, selection, selectionArgs)) {
            if (file.delete()) {
                ids.remove(file.getAbsolutePath());
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app inserts nothing into the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app updates nothing in the media store");
    }

    /** The files of the uri's collection (content://media/<volume>/<video|audio|images>/media[/id]) that match. */
    private List<File> find(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            throw new IllegalArgumentException("Not a media collection: " + uri);
        }
        String collection = segments.get(1);
        String column = null;
        String wanted = null;
        if (selection != null) {
            Matcher matcher = EQUALS_ARG.matcher(selection);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Selection not handled by the media store stand-in: " + selection);
            }
            column = matcher.group(1);
            wanted = selectionArgs[0];
        }
        List<File> found = new ArrayList<>();
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        try (Stream<Path> paths = Files.walk(root.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                File file = path.toFile();
                if (!file.isFile() || !collection.equals(collectionOf(file.getName()))) continue;
                if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(value(file, ID)))) continue;
                if (column != null && !wanted.equals(String.valueOf(value(file, column)))) continue;
                found.add(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static Object value(File file, String column) {
        switch (column) {
            case ID:
                return ids.computeIfAbsent(file.getAbsolutePath(), path -> nextId.getAndIncrement());
            case DATA:
                return file.getAbsolutePath();
            case DISPLAY_NAME:
                return file.getName();
            default:
                throw new IllegalArgumentException("Column not handled by the media store stand-in: " + column);
        }
    }

    private static String collectionOf(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "mp4": case "mkv": case "3gp":
                return "video";
            case "mp3": case "wav": case "aac": case "flac": case "ogg": case "wma":
                return "audio";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return "images";
            default:
                return null;
        }
    }
}
