package settings;

/**
 * Told when the soft keyboard is shown or hidden.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean keyboardVisible);
}
