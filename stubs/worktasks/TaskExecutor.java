// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package worktasks;

public interface TaskExecutor {
}
