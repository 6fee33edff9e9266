// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.query;

import app.query.errors.QueryError;

public class MutableListener {
    public boolean muted;
    public EventListener delegate;

    public interface EventListener {
        void onEvent(Object value, QueryError error);
    }
}
