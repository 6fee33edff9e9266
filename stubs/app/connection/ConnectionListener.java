// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.connection;

public class ConnectionListener {
    public static ConnectionListener DEFAULT;
}
