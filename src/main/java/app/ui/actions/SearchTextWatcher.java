package app.ui.actions;

/**
 * (being written)
 */
public final class SearchTextWatcher {
}
