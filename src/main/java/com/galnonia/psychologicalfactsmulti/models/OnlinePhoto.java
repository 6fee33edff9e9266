/*
 * Immutable result of the online photo search. Every field is final and set once by the
 * constructor, so each search hit becomes one instance that is handed on unchanged.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A photo found by the online photo search (Unsplash or Pixabay).
 */
public final class OnlinePhoto {
    /**
     * The photo's id, kept as a string.
     */
    public final String id;
    /** The photographer's user name (Unsplash) or user id (Pixabay). */
    public final String username;
    /** The photographer's display name. */
    public final String name;
    /** The full image. */
    public final String url;
    /**
     * The reduced-size image, as opposed to the full image in url.
     */
    public final String thumbnailUrl;
    /** The photo's link on the site. */
    public final String link;
    /** Unsplash's download-tracking URL; empty for Pixabay. */
    public final String downloadLocation;

    /**
     * Stores each argument unchanged and checks none of them, so nulls pass straight through to
     * the getters.
     */
    public OnlinePhoto(String id, String username, String name, String url, String thumbnailUrl, String link, String downloadLocation) {
        this.id = id;
        this.username = username;
        this.name = name;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.link = link;
        this.downloadLocation = downloadLocation;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
