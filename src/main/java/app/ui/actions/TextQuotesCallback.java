package app.ui.actions;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;

import android.os.Handler;
import android.os.Looper;

import app.async.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every mode does the same thing: it stores the result as MainActivity.textQuotes and repopulates
 * the list. The result arrives on the database thread, so the work is posted to the main thread.
 */
public final class TextQuotesCallback extends ResultCallback {
    public final int mode;
    public final TextQuotesListActivity quotesActivity;

    public TextQuotesCallback(TextQuotesListActivity quotesActivity, int mode) {
        super();
        this.mode = mode;
        this.quotesActivity = quotesActivity;
    }

    @Override
    public final void onResult(Serializable result) {
        new Handler(Looper.getMainLooper()).post(() -> showResult(result));
    }

    public final void showResult(Serializable result) {
        switch (mode) {
            case 0: {
                // This is a raw cast. A non-list result throws ClassCastException, while null
                // passes through and leaves textQuotes null.
                MainActivity.textQuotes = (ArrayList) result;
                quotesActivity.populateQuotes();
                break;
            }
            case 1: {
                MainActivity.textQuotes = (ArrayList) result;
                quotesActivity.populateQuotes();
                break;
            }
            default: {
                MainActivity.textQuotes = (ArrayList) result;
                quotesActivity.populateQuotes();
                break;
            }
        }
    }
}
