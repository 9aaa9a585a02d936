package sorting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

/**
 * The "sort" action of a list screen: adds the sort item to the options menu and, when it is
 * picked, lets the user choose by name or by date. The choice is stored by name under the
 * screen's preference key, then the screen's reload runs so it re-sorts.
 */
public class SortHelper {

    public static final SortType DEFAULT_SORT_TYPE = SortType.ByName;

    private static final SortType[] CHOICES = {SortType.ByName, SortType.ByDate};

    private final String prefKey;
    private final Runnable onSortChanged;

    public SortHelper(Activity activity, String prefKey, Runnable onSortChanged) {
        this.prefKey = prefKey;
        this.onSortChanged = onSortChanged;
    }

    public void inflateSortMenu(Menu menu, MenuInflater inflater) {
        if (menu.findItem(R.id.sort_type) == null) {
            menu.add(Menu.NONE, R.id.sort_type, Menu.NONE, R.string.sort_type_title)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    public SortType getSortType() {
        String name = preferences().getString(prefKey, DEFAULT_SORT_TYPE.name());
        for (SortType type : CHOICES) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return DEFAULT_SORT_TYPE;
    }

    public void showSortPopup(Activity activity) {
        String[] labels = {activity.getString(R.string.sort_by_name), activity.getString(R.string.sort_by_date)};
        int checked = getSortType() == SortType.ByDate ? 1 : 0;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sort_type_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (which != checked) {
                        preferences().edit().putString(prefKey, CHOICES[which].name()).apply();
                        onSortChanged.run();
                    }
                })
                .show();
    }

    private static SharedPreferences preferences() {
        return AppStorage.getStorage().getPreferences();
    }
}
