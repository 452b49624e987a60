package a;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.Continuation;
import bolts.Task;

/**
 * Stand-in for the obfuscated task class of the Bolts task library; it hands the work to
 * bolts.Task. a = background executor, b = main-thread executor.
 */
public class h<T> {

    public static final Executor a = Task.BACKGROUND_EXECUTOR;
    public static final Executor b = Task.UI_THREAD_EXECUTOR;

    private final Task<T> task;

    private h(Task<T> task) {
        this.task = task;
    }

    /** Runs the callable now, on the calling thread. */
    public static <T> h<T> a(Callable<T> callable) {
        return new h<T>(Task.call(callable));
    }

    /** Runs the continuation on the executor once this task ends, also after an error. */
    public <R> h<R> a(f<T, R> continuation, Executor executor) {
        return c(continuation, executor);
    }

    public <R> h<R> c(final f<T, R> continuation, Executor executor) {
        return new h<R>(task.continueWith(new Continuation<T, R>() {
            @Override
            public R then(Task<T> t) throws Exception {
                return continuation.a(h.this);
            }
        }, executor));
    }
}
