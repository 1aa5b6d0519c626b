package com.fenlero.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** DownloadItem travels through a Parcel with every field, nulls and the worker id included. */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemTest {

    private static DownloadItem roundTrip(DownloadItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadItem copy = DownloadItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aParcelKeepsEveryField() {
        UUID worker = UUID.randomUUID();
        DownloadItem item = new DownloadItem("Morning walk", "https://www.tikwm.com/media/video_1.mp4", "video",
                "https://www.tikwm.com/media/cover_1.png", "https://www.tiktok.com/@sunny.trails/video/7400000000000000001");
        item.setDownloadId(42);
        item.setDirectoryPath("/storage/Download/FenleRo");
        item.setFileName("walk.mp4");
        item.setCompleted(true);
        item.setWorkerId(worker);
        item.setFailureReason("Download error");

        DownloadItem copy = roundTrip(item);
        assertEquals(item.getId(), copy.getId());
        assertEquals("Morning walk", copy.getTitle());
        assertEquals(item.getUrl(), copy.getUrl());
        assertEquals("video", copy.getType());
        assertEquals(42, copy.getDownloadId());
        assertEquals("/storage/Download/FenleRo", copy.getDirectoryPath());
        assertEquals("walk.mp4", copy.getFileName());
        assertTrue(copy.isCompleted());
        assertEquals(worker, copy.getWorkerId());
        assertEquals(item.getImageUrl(), copy.getImageUrl());
        assertEquals(item.getTikTokVideoURL(), copy.getTikTokVideoURL());
        assertEquals("Download error", copy.getFailureReason());

        DownloadItem bare = roundTrip(new DownloadItem("t", "u", "video", null, null));
        assertNull(bare.getWorkerId());
        assertNull(bare.getImageUrl());
        assertNull(bare.getFailureReason());
        assertFalse(bare.isCompleted());
    }
}
