package navigation;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Finds the NavController of the navigation graph that hosts a fragment. The other names are the
 * same lookup under the names callers use.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static NavController findNavController(Fragment fragment) {
        return NavHostFragment.findNavController(fragment);
    }

    public static NavController getNavController(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController getController(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController navController(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController from(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController of(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController get(Fragment fragment) {
        return findNavController(fragment);
    }
}
