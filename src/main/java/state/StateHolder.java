package state;

/** App-wide state: whether a blocking flow (such as a sheet that must not be covered) is active. */
public final class StateHolder {

    private volatile boolean active;

    public StateHolder() {
    }

    public boolean isActive() {
        return active;
    }
}
