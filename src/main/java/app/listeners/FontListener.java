/*
 * Keeps a SeekBarPreference's title in step with its value as the user drags it; returning true
 * lets the preference store the new value.
 */
package app.listeners;

import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import app.ads.AppUtils;
import app.settings.SettingsFragment;

/**
 * The settings sliders: the title follows the value moved to, and the value is stored. kind 1 is
 * the font size ("Font size - " and the snapped size), 2 the pitch and 3 the speech rate ("Pitch - ",
 * "Speech rate - " and the value as a rate).
 */
public final class FontListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment fragment;
    public final int kind;
    public final SeekBarPreference preference;

    public FontListener(SettingsFragment fragment, int kind, SeekBarPreference preference) {
        this.fragment = fragment;
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        try {
            // A seek bar preference reports an Integer; if the cast fails, the error is logged and
            // the change is still accepted.
            int value = (Integer) newValue;
            switch (kind) {
                case 1:
                    // The font title shows the value snapped by AppUtils.snapToStep, not the raw
                    // slider position.
                    preference.setTitle("Font size - " + AppUtils.snapToStep(value));
                    break;
                case 2:
                    preference.setTitle("Pitch - ".concat(AppUtils.formatRate(value)));
                    break;
                // Any kind other than 1 and 2 is treated as speech rate.
                default:
                    preference.setTitle("Speech rate - ".concat(AppUtils.formatRate(value)));
                    break;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // true is returned even after an exception, so the value is saved whatever happens to the
        // title.
        return true;
    }
}
