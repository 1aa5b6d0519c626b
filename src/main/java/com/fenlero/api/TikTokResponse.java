/*
 * Gson maps the JSON reply of the video lookup onto these classes using the @SerializedName keys.
 * The reply has a top-level code and message, plus a data object with the video fields, its author
 * and its music details. Values are exposed through getters only, with no setters. A key missing
 * from the JSON leaves its field at the Java default, so strings, lists and nested objects come
 * back null and numbers come back 0.
 */
package com.fenlero.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TikTokResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String message;

    /**
     * Null when the reply has no data object, so callers must check it before reading any video
     * field.
     */
    @SerializedName("data")
    private VideoData data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public VideoData getData() { return data; }

    /**
     * Plain, watermarked and HD play URLs are separate fields, each with its own size; getPlaySize
     * reads the plain size key.
     */
    public static class VideoData {
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("origin_cover")
        private String origin_cover;

        @SerializedName("duration")
        private long duration;

        @SerializedName("play")
        private String playUrl;

        @SerializedName("wmplay")
        private String wmPlayUrl;

        @SerializedName("hdplay")
        private String hdPlayUrl;

        @SerializedName("music")
        private String musicUrl;

        @SerializedName("author")
        private Author author;

        @SerializedName("music_info")
        private MusicInfo musicInfo;

        @SerializedName("size")
        private int size;

        @SerializedName("hd_size")
        private int hd_size;

        @SerializedName("wm_size")
        private int wm_size;

        /**
         * Null unless the reply carries an images array; getImages returns the list Gson built,
         * not a copy.
         */
        @SerializedName("images")
        private List<String> images;

        /**
         * MusicInfo has its own duration, read as a long and separate from the video's duration.
         */
        public static class MusicInfo {
            @SerializedName("title")
            private String title;

            @SerializedName("duration")
            private long duration;

            @SerializedName("id")
            private String id;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public long getDuration() { return duration; }
        }

        public String getOrigin_cover() {
            return origin_cover;
        }

        public long getDuration() {
            return duration;
        }

        public static class Author {
            @SerializedName("id")
            private String id;

            @SerializedName("unique_id")
            private String uniqueId;

            @SerializedName("nickname")
            private String nickname;

            @SerializedName("avatar")
            private String avatar;

            public String getId() { return id; }
            public String getUniqueId() { return uniqueId; }
            public String getNickname() { return nickname; }
            public String getAvatar() { return avatar; }
        }

        public MusicInfo getMusicInfo() { return musicInfo; }

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getPlayUrl() { return playUrl; }
        public String getWmPlayUrl() { return wmPlayUrl; }
        public String getHdPlayUrl() { return hdPlayUrl; }
        public String getMusicUrl() { return musicUrl; }
        public Author getAuthor() { return author; }
        public int getPlaySize() { return size; }
        public int getHdSize() { return hd_size; }
        public int getWmSize() { return wm_size; }

        public List<String> getImages() { return images; }
    }
}
