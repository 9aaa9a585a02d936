/*
 * Holds one SharedState created when the class loads and returns that same object to every caller.
 */
package app.util;

import app.state.SharedState;

public class SharedInstanceHolder {
    private static SharedState instance = new SharedState();

    public static SharedState getInstance() {
        return instance;
    }
}
