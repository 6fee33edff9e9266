/*
 * Completion listener for a Realtime Database read that feeds one of MainActivity's two dashboard
 * rows. The task and row tag are stored at construction. On a successful read with a non-null
 * value, the snapshot is mapped to IdRange and handed to populateSecondRow for mode 0 or
 * populateFirstRow for any other mode. An unsuccessful or empty read does nothing here.
 */
package app.ui.actions;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.IdRange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

public final class MainTaskCompleteListener implements OnCompleteListener<DataSnapshot> {
    public final int mode;
    public final MainActivity activity;

    public final Task<DataSnapshot> task;

    public final String tag;

    public MainTaskCompleteListener(MainActivity activity, Task<DataSnapshot> task, String tag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.task = task;
        this.tag = tag;
    }

    @Override
    public final void onComplete(Task<DataSnapshot> task) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                Task<DataSnapshot> task2 = this.task;
                String rowName = this.tag;

                // The checks use the task passed to onComplete, but the snapshot is read from the
                // stored task. Both must be the same read for the null checks to cover the value
                // used.
                if (task.isSuccessful() && task.getResult() != null && task.getResult().getValue() != null) {
                    DataSnapshot snapshot = task2.getResult();
                    // Firebase maps the snapshot's child values onto IdRange's fields by name.
                    IdRange idRange = snapshot.getValue(IdRange.class);
                    mainActivity.populateSecondRow(rowName, idRange);
                }
                break;
            default:
                mainActivity = this.activity;
                task2 = this.task;
                rowName = this.tag;

                if (task.isSuccessful() && task.getResult() != null && task.getResult().getValue() != null) {
                    DataSnapshot snapshot = task2.getResult();
                    IdRange idRange = snapshot.getValue(IdRange.class);
                    mainActivity.populateFirstRow(rowName, idRange);
                }


                break;
        }

        
    }
}
