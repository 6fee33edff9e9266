/*
 * A base for callers of background work; a subclass implements onResult and casts the Serializable
 * to the type its work produces.
 */
package app.async;

import java.io.Serializable;

/**
 * Receives the result of background work: a database query, a download or a fetch. What the
 * result holds depends on the work, e.g. a list of rows or a Long status.
 */
public abstract class ResultCallback {
    public abstract void onResult(Serializable result);
}
