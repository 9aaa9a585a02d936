/*
 * Pairs a navigation action id with its argument bundle; the sharing screens' direction builders
 * return it to the navigation library.
 */
package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

/** A navigation action of the sharing screens with its arguments. */
public final class SharingDirection implements NavDirections {
    private final int actionId;
    private final Bundle arguments;

    public SharingDirection(int actionId, @NonNull Bundle arguments) {
        this.actionId = actionId;
        // Keeps the caller's bundle itself, so changes made to it after construction are seen by
        // getArguments.
        this.arguments = arguments;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        // Returns the same bundle on every call, not a copy.
        return arguments;
    }
}
