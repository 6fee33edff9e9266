// Stand-in: com.google.android.gms.tasks.TaskCompletionSource as a merged class's role reaches into it
// (ValueCallback kind 3: its internal task field and a no-argument completion that the public API
// lacks); compile-only.
package g3;

public class TaskSource {
    public Task task;

    public static class Task {
        public void complete() {
        }
    }
}
