/*
 * Stand-in for the Realtime Database's repo run loop under its minified name, as ConfigUpdateHandler
 * schedules a read on it: h(work) runs the work later on the main looper, where the database
 * delivers.
 */
package D3;

import com.google.firebase.LocalContent;

public class j_2 {

    /** Runs the work later on the main looper. */
    public void h(Runnable work) {
        LocalContent.post(work);
    }
}
