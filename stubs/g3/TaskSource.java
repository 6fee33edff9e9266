// Stand-in: a library-internal type that a merged class's role names (ResultCallback, ValueCallback); compile-only.
package g3;

public class TaskSource {
    public Task task;

    public void setException(Exception e) {
    }

    public static class Task {
        public void complete() {
        }
    }
}
