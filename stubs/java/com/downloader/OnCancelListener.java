/*
 * Stand-in for PRDownloader's OnCancelListener (see PRDownloader): told on the main thread when its
 * download is cancelled.
 */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
