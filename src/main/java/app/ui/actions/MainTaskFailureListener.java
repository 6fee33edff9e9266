/*
 * Failure listener for a dashboard row read. It calls populateSecondRow for mode 0 or
 * populateFirstRow for any other mode, passing the row tag and a null IdRange, so MainActivity
 * still receives a call for the row when the read fails.
 */
package app.ui.actions;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.IdRange;
import com.google.android.gms.tasks.OnFailureListener;

public final class MainTaskFailureListener implements OnFailureListener {

    public final int mode;
   public final MainActivity activity;

   public final String tag;

   public MainTaskFailureListener(MainActivity activity, String tag, int mode) {
       this.mode = mode;
       this.activity = activity;
       this.tag = tag;
   }

   @Override
   public final void onFailure(Exception e) {
       switch (mode) {
           case 0:
               MainActivity mainActivity = this.activity;
               String secondRow = this.tag;

               // Passing null means the populate methods must accept a missing range, not only a
               // loaded one.
               IdRange secondRange = null;

               mainActivity.populateSecondRow(secondRow, secondRange);

               break;
           default:
               mainActivity = this.activity;
               String firstRow = this.tag;

               IdRange firstRange = null;

               mainActivity.populateFirstRow(firstRow, firstRange);

               break;
       }
   }
}
