/*
 * Holds one shared value of type T and passes each change on to registered listeners. Tracking
 * starts when the first listener arrives and stops when the last one leaves. Subclasses supply the
 * initial value and the start and stop hooks, and report changes through setState. Listener and
 * state updates all happen under one lock. Change notices run later on the main-thread executor,
 * but a newly added listener is told the current value at once on the calling thread.
 */
package app.constraints;

import android.content.Context;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.constraints.listeners.ConstraintListener;
import app.tasks.TaskExecutor;

public abstract class ConstraintTracker<T>
{
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    protected final Context appContext;
    protected final TaskExecutor taskExecutor;
    private final Object lock = new Object();
    /**
     * Insertion order fixes the notification order, and adding a listener that is already present
     * is ignored.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    T state;

    ConstraintTracker(Context context, TaskExecutor taskExecutor)
    {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(ConstraintListener<T> listener)
    {
        synchronized(this.lock) {
            // add returns false for a listener already registered; that case does nothing, not
            // even a callback.
            if (this.listeners.add(listener)) {
                if (this.listeners.size() == 1) {
                    // The value is refreshed each time the set goes from empty to one listener,
                    // before startTracking runs.
                    this.state = this.getInitialState();
                    Logger.get().info(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), this.state));
                    this.startTracking();
                }

                listener.onConstraintChanged(this.state);
            }

        }
    }

    public abstract T getInitialState();

    public void removeListener(ConstraintListener<T> listener)
    {
        synchronized(this.lock) {
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                this.stopTracking();
            }

        }
    }

    public void setState(T newState)
    {
        synchronized(this.lock) {
            // The reference test covers two nulls and the same object, and equals is only called
            // on a non-null old value.
            if (this.state != newState && (this.state == null || !this.state.equals(newState))) {
                this.state = newState;
                // The copy lets the main-thread task iterate without the lock and unaffected by
                // later adds or removes.
                final List<ConstraintListener<T>> snapshot = new ArrayList<>(this.listeners);
                this.taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<ConstraintListener<T>> iterator = snapshot.iterator();

                        while(iterator.hasNext()) {
                            ConstraintListener<T> listener = iterator.next();
                            // The field is read when the task runs, not when it was queued, so
                            // after a quick second change listeners may get the newer value twice.
                            listener.onConstraintChanged(ConstraintTracker.this.state);
                        }

                    }
                });
            }

        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
