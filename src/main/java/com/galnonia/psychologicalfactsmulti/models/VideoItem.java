/*
 * Mutable bean for one entry of the videos JSON, filled field by field through its setters while
 * that JSON is parsed. Every value, the upload time and duration included, stays the string that
 * was read, so no date or number parsing happens here.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A video of the videos JSON (NAME, TITLE, URL, THUMBNAIL, SUB_URL, UPLOADED_ON, DURATION).
 */
public final class VideoItem {
    /**
     * The NAME value, as opposed to the display title.
     */
    public String videoName;
    public String title;
    public String url;
    public String thumbnail;
    /** The channel's subscribe link. */
    public String subscribeUrl;
    public String uploadDateTime;
    public String durationTime;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }
}
