package app.constraints.listeners;

/**
 * Told the new state each time a ConstraintTracker's state changes.
 */
public interface ConstraintListener<T>
{
    void onConstraintChanged(T state);
}
