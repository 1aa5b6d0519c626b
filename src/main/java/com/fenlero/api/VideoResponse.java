/*
 * Carries the created video's URL, which stays null when the reply lacks it.
 */
package com.fenlero.api;

public class VideoResponse {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }
}
