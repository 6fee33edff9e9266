/*
 * Stand-in for the Realtime Database's read task under its minified name, as ConfigUpdateHandler
 * builds Query.get() by hand: run() (kind 20) answers the query and completes the source with the
 * snapshot, or with the error.
 */
package A2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

public class a_2 implements Runnable {
    public final D3.j_2 repo;
    public final Query query;
    public final TaskCompletionSource<DataSnapshot> source;
    public final D3.j_2 target;
    public final int kind;
    public final boolean flag;

    public a_2(D3.j_2 repo, Query query, TaskCompletionSource<DataSnapshot> source, D3.j_2 target, int kind, boolean flag) {
        this.repo = repo;
        this.query = query;
        this.source = source;
        this.target = target;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            source.setResult(query.run());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
