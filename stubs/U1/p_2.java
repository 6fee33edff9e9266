/*
 * Stand-in for the executor that hands Firestore's listener callbacks to the main thread, under
 * its minified name (MainActivity's article query): execute(work) runs the work later on the main
 * looper.
 */
package U1;

import com.google.firebase.LocalContent;

import java.util.concurrent.Executor;

public class p_2 implements Executor {

    @Override
    public void execute(Runnable command) {
        LocalContent.post(command);
    }
}
