package com.fenlero.workers;

import static com.fenlero.fragments.HomeTestSupport.failures;
import static com.fenlero.fragments.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlero.fragments.HomeTestSupport;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** DownloadWorker's missing inputs and its failure records, run by WorkManager as the app queues it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {
    private Context context;
    private String folder;

    @Before
    public void setUp() {
        context = Host.prepare();
        folder = HomeTestSupport.folder().getPath();
    }

    private WorkInfo.State run(String url, String fileName, String link) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("url", url).putString("fileName", fileName)
                        .putString("directoryPath", folder).putString("tikTokVideoURL", link).build())
                .build();
        // Waits for the enqueue itself, so the work is known before its state is read.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        until(() -> HomeTestSupport.workState(context, request.getId()).isFinished());
        return HomeTestSupport.workState(context, request.getId());
    }

    @Test
    public void missingInputFailsAndIsRecorded() throws Exception {
        String url = "https://www.tikwm.com/media/video_2.mp4";
        assertEquals(WorkInfo.State.FAILED, run(url, "kitchen_notes_1.mp4", null));
        // Without the post's link the record is kept under the download URL.
        assertEquals("Missing parameters - URL: present, FileName: present, Directory: present, TikTokURL: missing",
                failures(context, url).get(0));
        assertFalse(new File(folder, "kitchen_notes_1.mp4").exists());
    }

    @Test
    public void httpErrorAndNetworkFailureAreRecorded() throws Exception {
        String gone = "https://www.tiktok.com/@sunny.trails/video/7400000000000000404";
        assertEquals(WorkInfo.State.FAILED, run("https://www.tikwm.com/media/gone.mp4", "gone_1.mp4", gone));
        assertEquals("Download error [null]: HTTP 404 Not Found", failures(context, gone).get(0));
        assertFalse(new File(folder, "gone_1.mp4").exists());
        assertTrue(HomeTestSupport.notified(context, "Download failed: gone_1.mp4"));

        // A host the phone cannot resolve.
        String offline = "https://www.tiktok.com/@sunny.trails/video/7400000000000000405";
        assertEquals(WorkInfo.State.FAILED, run("https://media.unmapped.example/clip.mp4", "clip_1.mp4", offline));
        assertTrue(failures(context, offline).get(0).startsWith("Download error [java.net.UnknownHostException"));
    }
}
