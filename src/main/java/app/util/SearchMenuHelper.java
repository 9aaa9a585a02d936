/*
 * Sets up a menu item's search action view. setup has to run first, because it reuses or creates
 * the SearchView that the query listener is attached to; the expand listener goes on the item
 * itself.
 */
package app.util;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

/**
 * Puts a search view into a menu item's action view and hands its expand/collapse and query
 * events to the screen's listeners.
 */
public class SearchMenuHelper {

    private final Activity activity;

    private final MenuItem searchItem;

    private SearchView searchView;

    public SearchMenuHelper(Activity activity, MenuItem searchItem) {
        this.activity = activity;
        this.searchItem = searchItem;
    }

    public void setup() {
        if (searchItem.getActionView() instanceof SearchView) {
            searchView = (SearchView) searchItem.getActionView();
        } else {
            searchView = new SearchView(activity);
            searchItem.setActionView(searchView);
        }
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Lifts the SearchView's width cap so the expanded field can take all the room the toolbar
        // gives it.
        searchView.setMaxWidth(Integer.MAX_VALUE);
    }

    public void setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        searchItem.setOnActionExpandListener(listener);
    }

    /**
     * Before setup, searchView is still null and this call throws NullPointerException.
     */
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }
}
