package app.state;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus that SharedInstanceHolder hands out: screens register, post events and
 * get them in their @Subscribe methods.
 */
public class SharedState extends EventBus {
}
