/*
 * Holds the image URLs and audio URL sent as the body of createVideoFromImages; the constructor
 * keeps the given list reference rather than a copy.
 */
package com.fenlero.api;

import java.util.List;

public class VideoRequest {
    private List<String> images;
    private String audioUrl;

    public VideoRequest(List<String> images, String audioUrl) {
        this.images = images;
        this.audioUrl = audioUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
