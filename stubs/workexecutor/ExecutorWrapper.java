// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package workexecutor;

public class ExecutorWrapper {
    public Object serialTaskExecutor;
}
