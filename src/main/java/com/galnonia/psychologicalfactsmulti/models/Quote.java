/*
 * Plain bean for one picture quote. Firebase and JSON mapping fill it through the no-arg
 * constructor and setters; favourite is set locally afterwards and is not one of the stored keys.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A picture quote: an image path with its author. It is read from the Realtime Database and from
 * cached JSON under the keys id, p, a and au, so it keeps a no-arg constructor and bean accessors.
 */
public final class Quote {
    public int id;
    /** Image path, appended to the image base URL. */
    public String p;
    /** Author name. */
    public String a;
    /** Author link. */
    public String au;
    /** "1" when the quote is a favourite, else "0". */
    public String favourite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /**
     * Quotes with the same id are equal, so a favourites list read back from storage can find and
     * remove the quote shown on screen.
     */
    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two quotes with different paths or authors but the same id count
        // as equal; null or a non-Quote gives false.
        return o instanceof Quote && ((Quote) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id so that equal quotes hash alike, which hashed collections require of equal
        // objects.
        return id;
    }
}
