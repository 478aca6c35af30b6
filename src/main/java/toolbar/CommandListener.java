package toolbar;

/**
 * Told which command bar button (or overflow menu item) was chosen, with its key.
 */
public interface CommandListener {
    void onCommand(ToolbarButton item, String key);
}
