/*
 * Mutable row bean shared by the local database reads, the insert request and push messages. read
 * and favourite are strings rather than booleans, so callers compare them against "1" and "0".
 * typeId is the value written to the CATEGORY_ID column.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A text quote (story) row of the local database, also built from push messages.
 */
public final class NotificationItem {
    public int id;
    public int typeId;
    /** The text, as HTML. */
    public String description;
    /** "1" once read, else "0". */
    public String read;
    /** "1" when the quote is a favourite, else "0". */
    public String favourite;
    /**
     * Free text kept with the quote and written to the NOTES column as it is, null included.
     */
    public String notes;
    /** The background shown behind the text in the lists. */
    public int backgroundId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }
}
