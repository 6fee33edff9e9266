/*
 * Read-only view of one article through getters; the fields stay public and settable so the
 * document mapper can fill them.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * An article document of the articles collection (Firestore), read with a no-arg constructor and
 * public fields named as the document keys.
 */
public final class ArticleItem {
    /**
     * Used in the text-to-speech utterance id, e.g. 42 gives "ARTICLE_42".
     */
    public int id;
    public String header;
    public String author;
    /** The source link. */
    public String src;
    /** The article's text (HTML), shown and read aloud by DetailArticleActivity. */
    public String description;

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getAuthor() {
        return author;
    }

    public String getSrc() {
        return src;
    }
}
