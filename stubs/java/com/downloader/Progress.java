/*
 * Stand-in for PRDownloader's Progress: bytes written so far, and the size the server announced
 * (0 when it announced none).
 */
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
