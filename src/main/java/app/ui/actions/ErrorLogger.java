package app.ui.actions;

import app.events.ErrorDetails;
import app.events.ErrorListener;

/**
 * In modes 0 and 1, domain and message are cast to String and code is formatted with %d. A
 * non-String value throws ClassCastException, and a non-integral code throws
 * IllegalFormatConversionException. Other modes do nothing.
 */
public final class ErrorLogger extends ErrorListener {
    public final int mode;

    public ErrorLogger(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void reportError(ErrorDetails e) {
        switch (mode) {
            case 0: {
                String.format(
                        "domain: %s, code: %d, message: %s", (String) e.domain, e.code, (String) e.message);
                break;
            }
            case 1: {
                String.format(
                        "domain: %s, code: %d, message: %s", (String) e.domain, e.code, (String) e.message);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleStart(ErrorDetails e) {}
    private void handlePause(ErrorDetails e) {}
    private void handleResume(ErrorDetails e) {}
    private void handleStop(ErrorDetails e) {}
}
