/*
 * Stand-in for PRDownloader's DownloadRequest: one download, run by PRDownloader's threads (see
 * PRDownloader for what it does).
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private static final int TIMEOUT_MS = 30_000;
    /** Without a known size, progress is reported after each such many bytes. */
    private static final long STEP_WITHOUT_SIZE = 256 * 1024;

    final String url;
    final String dirPath;
    final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /** Starts the download in the background and returns its id. */
    public int start(OnDownloadListener onDownloadListener) {
        int id = PRDownloader.register(this);
        PRDownloader.executor.execute(() -> {
            try {
                run(onDownloadListener);
            } finally {
                PRDownloader.finished(id);
            }
        });
        return id;
    }

    File tempFile() {
        return new File(dirPath, fileName + PRDownloader.TEMP_SUFFIX);
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        // Unblocks a read that is waiting for data.
        if (open != null) open.disconnect();
        OnCancelListener cancelListener = onCancelListener;
        if (cancelListener != null) main.post(cancelListener::onCancel);
    }

    private void run(OnDownloadListener listener) {
        File temp = tempFile();
        try {
            new File(dirPath).mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (cancelled) return;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                String message = "HTTP " + code + (conn.getResponseMessage() != null ? " " + conn.getResponseMessage() : "");
                conn.disconnect();
                if (!cancelled) {
                    Error error = Error.server(message);
                    main.post(() -> listener.onError(error));
                }
                return;
            }
            long total = Math.max(conn.getContentLengthLong(), 0);
            long done = 0;
            long reported = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    boolean step = total > 0 ? done * 100 / total > reported * 100 / total
                            : done - reported >= STEP_WITHOUT_SIZE;
                    if (step && onProgressListener != null) {
                        reported = done;
                        Progress progress = new Progress(done, total);
                        OnProgressListener progressListener = onProgressListener;
                        main.post(() -> {
                            if (!cancelled) progressListener.onProgress(progress);
                        });
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            File target = new File(dirPath, fileName);
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            main.post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            if (!cancelled) {
                Error error = Error.connection(e);
                main.post(() -> listener.onError(error));
            }
        }
    }
}
