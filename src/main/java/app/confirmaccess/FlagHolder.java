/*
 * Holds one boolean flag, fixed when the object is made.
 */
package app.confirmaccess;

public class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
