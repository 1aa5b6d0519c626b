package com.fenlero.models;

import android.media.MediaMetadataRetriever;

public class DownloadsItem {
    private String fileName;
    private String filePath;
    private String type; // "video" or "image"
    private String duration;
    private String thumbnailPath; // albumArtPath for images

    public DownloadsItem(String fileName, String filePath, String type) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.type = type;
        // Metadata is read synchronously in the constructor, so constructing one does file I/O on
        // the calling thread.
        extractMetadata();
    }

    private void extractMetadata() {
        // Extract duration and album art for any type of file
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);

            // A missing duration key, as for images, counts as 0, so the thumbnail is still read.
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationInMillis = durationText != null ? Long.parseLong(durationText) : 0;
            // Minutes are not wrapped into hours: 125000 ms gives "02:05", 3725000 ms gives
            // "62:05".
            duration = String.format("%02d:%02d", durationInMillis / 1000 / 60, (durationInMillis / 1000) % 60);

            // Get thumbnail
            if (type.equals("video")) {
                thumbnailPath = filePath; // Use video for thumbnails
            } else { // image
                byte[] albumArt = retriever.getEmbeddedPicture(); // Use album art for images
                if (albumArt != null) {
                    thumbnailPath = filePath;
                }
            }
        } catch (Exception e) {
            duration = "00:00"; // Default if extraction fails
            thumbnailPath = null; // Default if extraction fails
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing is left to free.
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFileExtension() {
        // Result includes the dot, e.g. ".mp4". A name with no dot makes lastIndexOf return -1,
        // and substring then throws.
        return fileName.substring(fileName.lastIndexOf("."));
    }

    public String getFileNameWithoutExtension() {
        return fileName.substring(0, fileName.lastIndexOf("."));
    }
}
