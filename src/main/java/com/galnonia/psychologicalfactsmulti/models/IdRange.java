/*
 * Two public ints with no setters; both stay 0 until the database read fills them.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * The id bounds of a picture-quote set, read from the Realtime Database node setInfo/&lt;set&gt;.
 */
public final class IdRange {
    public int minId;
    public int maxId;
}
