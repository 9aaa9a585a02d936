package routing;

/**
 * Posted on the app event bus to lock (enabled false) or unlock the main screen's drawers.
 */
public class DrawerIndicatorEvent {
    public final boolean enabled;

    public DrawerIndicatorEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
