/*
 * A common parent activity that adds one toolbar helper to AppCompatActivity.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's base screen: an AppCompatActivity that the full-screen and list screens extend.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the toolbar the screen's action bar, with the back arrow shown.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // If no action bar results, the back-arrow call is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
