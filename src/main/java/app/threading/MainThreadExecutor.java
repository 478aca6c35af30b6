/*
 * A single-instance executor that posts each runnable to the main looper's queue, so it runs later
 * on the UI thread, not inline.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor
{
    INSTANCE;

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    @Override
    public void execute(Runnable runnable)
    {
        mainHandler.post(runnable);
    }
}
