/*
 * Both modes of MainThreadExecutor post the task to the handler's looper instead of running it on
 * the calling thread. Nothing runs until the paused main looper is idled, and then the tasks run
 * in the order they were posted.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest {
    @Test
    public void postsToTheHandlersLooperNotInline() {
        List<Integer> ran = new ArrayList<>();
        for (int mode : new int[]{0, 1}) {
            new MainThreadExecutor(new Handler(Looper.getMainLooper()), mode).execute(() -> ran.add(mode));
        }
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1), ran);
    }
}
