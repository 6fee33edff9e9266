/*
 * Checks AdLog.bundlesEqual under Robolectric, which supplies a working Bundle: two copies of a
 * bundle that holds a null string and an int compare equal, and changing only the int makes them
 * unequal.
 */
package ads.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLogTest {
    /** A null value shared by both bundles matches, and the keys after it are still compared. */
    @Test
    public void bundlesWithASharedNullCompareTheOtherKeys() {
        Bundle first = new Bundle();
        first.putString("a", null);
        first.putInt("b", 1);
        Bundle same = new Bundle(first);
        Bundle other = new Bundle(first);
        other.putInt("b", 2);
        assertTrue(AdLog.bundlesEqual(first, same));
        assertFalse(AdLog.bundlesEqual(first, other));
    }
}
