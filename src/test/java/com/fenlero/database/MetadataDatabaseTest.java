/*
 * Checks MetadataDatabaseHelper, which stores metadata rows keyed by downloaded file name and
 * answers lookups by that name. The first test takes rows through add, rename, delete and duration
 * updates. The second checks that a missing MediaStore URI is found by file name in
 * Downloads/FenleRo and stored, so it outlives the file. Each test gets a new helper on the
 * context that Host.prepare() returns.
 */
package com.fenlero.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MetadataDatabaseTest {
    private MetadataDatabaseHelper db;

    @Before
    public void setUp() {
        db = new MetadataDatabaseHelper(Host.prepare());
    }

    @Test
    public void rowsAreFoundByFileNameRenamedAndDeletedTogether() {
        db.addMetadata("a.mp4", "content://media/external/video/media/7", "https://t/a", "#a", "https://c/a.png", "00:12");
        // The apostrophe checks that a quote in a file name does not break lookups.
        db.addMetadata("it's.mp4", null, "https://t/q", null, null, "00:05");
        db.addMetadata("b.mp3", null, "https://t/b", "#b", "https://c/b.png", "00:30");

        assertEquals("https://t/a", db.getTikTokVideoUrl("a.mp4"));
        assertEquals("#a", db.getVideoTags("a.mp4"));
        assertEquals("https://c/a.png", db.getTikTokOriginCover("a.mp4"));
        assertEquals("00:05", db.getTikTokVideoDuration("it's.mp4"));

        // A rename moves the whole row: the old name finds nothing, and the new one keeps the URI
        // and duration.
        db.updateFileNameAfterRename("a.mp4", "c.mp4");
        assertNull(db.getTikTokVideoUrl("a.mp4"));
        assertEquals("content://media/external/video/media/7", db.getMediaStoreUri("c.mp4"));
        assertEquals("00:12", db.getTikTokVideoDuration("c.mp4"));

        // The no-argument deleteMetadata() leaves these rows in place, as b.mp3 is still found
        // afterwards.
        db.deleteMetadata();
        db.deleteMetadata("c.mp4", "it's.mp4");
        assertNull(db.getTikTokVideoDuration("c.mp4"));
        assertNull(db.getTikTokVideoDuration("it's.mp4"));
        assertEquals("00:30", db.getTikTokVideoDuration("b.mp3"));

        db.updateTikTokVideoDuration("b.mp3", "00:31");
        // Updating the duration of a name with no row adds one, as new.mp4 shows.
        db.updateTikTokVideoDuration("new.mp4", "00:09");
        assertEquals("00:31", db.getTikTokVideoDuration("b.mp3"));
        assertEquals("00:09", db.getTikTokVideoDuration("new.mp4"));
    }

    @Test
    public void mediaStoreUriFallsBackToTheMediaStoreByNameAndIsKept() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FenleRo");
        dir.mkdirs();
        File song = new File(dir, "song.mp3");
        song.createNewFile();
        db.addMetadata("song.mp3", null, null, null, null, null);

        String uri = db.getMediaStoreUri("song.mp3");
        // Only the URI's form is checked, because the trailing id is assigned by MediaStore.
        assertTrue(uri, uri.matches("content://media/external/audio/media/\\d+"));
        song.delete();
        // The same URI comes back after the file is gone, so the first lookup stored it.
        assertEquals(uri, db.getMediaStoreUri("song.mp3"));
        assertNull(db.getMediaStoreUri("missing.mp4"));
        assertNull(db.getLatestMediaStoreUri("song.mp3"));
    }
}
