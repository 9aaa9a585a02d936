package panel;

/**
 * A fragment shown inside another screen's container: it gives its title, hears when the
 * container shows or hides it, and may handle the container's menu actions.
 */
public interface FragmentHost {

    default int getTitleResId() {
        return 0;
    }

    default void onFragmentSelected() {
    }

    default void onFragmentHidden() {
    }

    default boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /** The title of the page in the terminal side panel. */
    default int getTitleRes() {
        return getTitleResId();
    }

    /** Ends a selection the page holds. */
    default void clearSelection() {
    }

    /** Reloads the page's list. */
    default void onRefresh() {
    }

    default boolean canSelectItem(int position) {
        return false;
    }

    default boolean canScrollHorizontally(int direction) {
        return false;
    }
}
