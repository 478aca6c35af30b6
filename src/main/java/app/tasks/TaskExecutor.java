package app.tasks;

import java.util.concurrent.Executor;

import app.threading.MainThreadExecutor;

/**
 * Gives the executors that background work reports back through.
 */
public interface TaskExecutor
{
    default Executor getMainThreadExecutor()
    {
        return MainThreadExecutor.INSTANCE;
    }
}
