/*
 * Abstract callback pairing a start hook with a coded event hook.
 */
package app.listeners;

public abstract class AsyncCallback {
    public abstract void onEvent(int code, Object data, int extra);

    public abstract void onStart();
}
