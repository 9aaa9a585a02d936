package panel;

/**
 * A fragment shown inside another screen's container: it gives its title, hears when the
 * container shows or hides it, and may handle the container's menu actions.
 */
public interface FragmentHost {

    int getTitleResId();

    void onFragmentSelected();

    void onFragmentHidden();

    boolean onOptionsItemSelected(int itemId);
}
