package app.settings;

/** Being written (firstrun group). */
public final class DialogClickListener {
}
