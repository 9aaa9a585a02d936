/*
 * Immutable event holding one enabled flag; the no-argument form sets it to false.
 */
package app.history;

public class ResultFlag {

    private boolean enabled;

    public ResultFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public ResultFlag() {
        this(false);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
