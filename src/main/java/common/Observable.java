package common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.threading.MainThreadExecutor;
import w0.ErrorLogger;

/**
 * Runs a task on a background thread and hands its result to a listener on the main thread. A
 * task that throws gives null.
 */
public class Observable<T> {

    public interface Listener<T> {
        void onResult(T result);
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void execute(Callable<T> task, Listener<T> listener) {
        worker.execute(() -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                ErrorLogger.log("Observable.execute", e);
            }
            final T value = result;
            MainThreadExecutor.INSTANCE.execute(() -> {
                if (listener != null) listener.onResult(value);
            });
        });
    }

    public void subscribe(Callable<T> task, Listener<T> listener) { execute(task, listener); }
    public void runAsync(Callable<T> task, Listener<T> listener) { execute(task, listener); }
}
