package app.ui.actions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * In modes 0 and 1, a failed load's domain, code and message are formatted into a text that is not
 * used. Other modes do nothing.
 */
public final class ErrorLogger extends AdListener {
    public final int mode;

    public ErrorLogger(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError e) {
        switch (mode) {
            case 0: {
                String.format(
                        "domain: %s, code: %d, message: %s", e.getDomain(), e.getCode(), e.getMessage());
                break;
            }
            case 1: {
                String.format(
                        "domain: %s, code: %d, message: %s", e.getDomain(), e.getCode(), e.getMessage());
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleStart(LoadAdError e) {}
    private void handlePause(LoadAdError e) {}
    private void handleResume(LoadAdError e) {}
    private void handleStop(LoadAdError e) {}
}
