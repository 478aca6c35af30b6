package hosting;

/**
 * Links an AdHost to the screen that holds it (see ScreenHost).
 */
public interface HostBinding {
}
