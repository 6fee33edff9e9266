package app.ui.actions;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.IdRange;

/**
 * Completion handler for a row lookup. Mode 0 fills the second row and any other mode fills the
 * first. The tag is passed through as the row name.
 */
public final class MainTaskCompleteListener implements g3.c_2 {
    public final int mode;
    public final MainActivity activity;

    public final g3.h task;

    public final String tag;

    public MainTaskCompleteListener(MainActivity activity, g3.q_2 task, String tag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.task = task;
        this.tag = tag;
    }

    @Override
    public final void a(g3.h task) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                g3.h task2 = this.task;
                String firstRow = this.tag;

                // A row is populated only when every check on the task and its value passes.
                // Otherwise this listener calls nothing, and the row stays as it was.
                if (task.p() && task.l() != null && ((i4.b_2) task.l()).a.u.getValue() != null) {
                    i4.b_2 snapshot = (i4.b_2) task2.l();
                    String json = snapshot.a.u.getValue().toString();
                    IdRange secondField = (IdRange) snapshot.b(IdRange.class);
                    mainActivity.populateSecondRow(firstRow, secondField);
                }
                break;
            default:
                mainActivity = this.activity;
                task2 = this.task;
                firstRow = this.tag;

                if (task.p() && task.l() != null && ((i4.b_2) task.l()).a.u.getValue() != null) {
                    i4.b_2 snapshot = (i4.b_2) task2.l();
                    String json = snapshot.a.u.getValue().toString();
                    IdRange secondField = (IdRange) snapshot.b(IdRange.class);
                    mainActivity.populateFirstRow(firstRow, secondField);
                }


                break;
        }

        
    }
}
