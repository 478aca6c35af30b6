package t1;

/**
 * Told when a closable bar opens (true) or closes (false).
 */
public interface CloseListener {
    void onOpenChanged(boolean open);
}
