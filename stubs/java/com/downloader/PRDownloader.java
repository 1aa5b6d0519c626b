/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served): a small working
 * downloader. Each download fetches its URL over HTTP(S) with HttpURLConnection on a background
 * thread into dirPath/fileName + ".temp", renamed to fileName at the end. Progress, completion and
 * errors reach the listeners on the main thread, as with the real library; a cancelled download
 * stops, drops its temporary file and calls only its cancel listener.
 */
package com.downloader;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {

    static final String TEMP_SUFFIX = ".temp";

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    /** Folders downloads went to, where cleanUp looks for stale temporary files. */
    private static final Set<String> folders = ConcurrentHashMap.newKeySet();
    static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static int register(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        running.put(id, request);
        folders.add(request.dirPath);
        return id;
    }

    static void finished(int id) {
        running.remove(id);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (Integer id : running.keySet()) cancel(id);
    }

    /** Deletes temporary files of unfinished downloads last touched more than days ago. */
    public static void cleanUp(int days) {
        long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        for (String folder : folders) {
            File[] stale = new File(folder).listFiles((dir, name) -> name.endsWith(TEMP_SUFFIX));
            if (stale == null) continue;
            for (File file : stale) {
                if (file.lastModified() < cutoff && !inUse(file)) file.delete();
            }
        }
    }

    private static boolean inUse(File file) {
        for (DownloadRequest request : running.values()) {
            if (request.tempFile().equals(file)) return true;
        }
        return false;
    }
}
