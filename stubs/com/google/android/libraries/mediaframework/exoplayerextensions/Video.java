// Stand-in for the media framework (not served here): a video to play, its URL and type.
package com.google.android.libraries.mediaframework.exoplayerextensions;

public class Video {

    public enum VideoType { HLS, MP4 }

    private final String url;
    private final VideoType videoType;

    public Video(String url, VideoType videoType) {
        this.url = url;
        this.videoType = videoType;
    }

    public String getUrl() {
        return url;
    }

    public VideoType getVideoType() {
        return videoType;
    }
}
