/*
 * Builds the SFTP pane's popup menu fresh on each tap of the menu button, using state the pane
 * pushes in: the current and home paths, the selection count, the adapter and the SFTP manager.
 * Choosing an item maps its id to one call on the SftpViewListener; items that need an entry read
 * the first selected one from the adapter. While no SFTP manager is set, the menu button is
 * disabled and taps are ignored.
 */
package filelist;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpViewListener;

import dalvorio.SftpHostPicker;
import sorting.SortType;

/**
 * The action menu behind an SFTP pane's menu button (R.id.buttonActionMenuHeader in the given
 * header). With nothing selected it offers a new folder and the sort orders; with a selection,
 * the entry actions. Each choice goes to the pane's SftpViewListener.
 */
public class ContextMenuHelper {
    private final Context context;
    private final View menuButton;
    private final SftpHostPicker hostPicker;
    private final SftpViewListener listener;
    private BaseSftpManager sftpManager;
    private FilesAdapter adapter;
    private String path = "";
    private String homePath = "";
    private int selectedCount;

    public ContextMenuHelper(Context context, ViewGroup header, SftpHostPicker hostPicker,
                             SftpViewListener listener, BaseSftpManager sftpManager) {
        this.context = context;
        this.menuButton = header.findViewById(R.id.buttonActionMenuHeader);
        this.hostPicker = hostPicker;
        this.listener = listener;
        this.sftpManager = sftpManager;
        // The click listener is set once here. Each later tap reads the fields as they are at that
        // moment, so updates need no re-registration.
        menuButton.setOnClickListener(this::showMenu);
    }

    public void attachAdapter(FilesAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSftpManager(BaseSftpManager sftpManager) {
        this.sftpManager = sftpManager;
        // Refreshing here enables or disables the button at once for the new manager; for example,
        // null disables it.
        refresh();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void updatePaths(String currentPath, String homePath) {
        this.path = currentPath;
        this.homePath = homePath;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public void onActionModeDestroyed() {
        // Zeroing the count makes the next tap show the no-selection menu of folder and sort
        // items.
        selectedCount = 0;
    }

    /** The menu works only while the pane has an open file system. */
    public void refresh() {
        if (adapter != null) {
            // When an adapter is attached, its own selection count replaces the last value given
            // to setSelectedCount.
            selectedCount = adapter.getSelectedCount();
        }
        menuButton.setEnabled(sftpManager != null);
    }

    private void showMenu(View anchor) {
        if (sftpManager == null) {
            return;
        }
        hostPicker.hideHostList();
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        // The items depend only on the count: 0 gives the four folder and sort items, 1 gives the
        // three entry actions plus four path and permission items, and 2 or more gives just the
        // three entry actions.
        if (selectedCount == 0) {
            menu.add(Menu.NONE, R.id.sftp_new_folder, Menu.NONE, R.string.sftp_menu_new_folder);
            menu.add(Menu.NONE, R.id.sftp_sort_by_name, Menu.NONE, R.string.sftp_menu_sort_by_name);
            menu.add(Menu.NONE, R.id.sftp_sort_by_date, Menu.NONE, R.string.sftp_menu_sort_by_date);
            menu.add(Menu.NONE, R.id.sftp_hide_hidden, Menu.NONE, R.string.sftp_menu_hide_hidden);
        } else {
            menu.add(Menu.NONE, R.id.send, Menu.NONE, R.string.sftp_menu_send);
            menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.delete);
            menu.add(Menu.NONE, R.id.edit_in_terminal, Menu.NONE, R.string.sftp_menu_edit_in_terminal);
            if (selectedCount == 1) {
                menu.add(Menu.NONE, R.id.permission, Menu.NONE, R.string.sftp_menu_permission);
                menu.add(Menu.NONE, R.id.copy_path, Menu.NONE, R.string.sftp_menu_copy_path);
                menu.add(Menu.NONE, R.id.put_path, Menu.NONE, R.string.sftp_menu_put_path);
                menu.add(Menu.NONE, R.id.script_path, Menu.NONE, R.string.sftp_menu_script_path);
            }
        }
        popup.setOnMenuItemClickListener(item -> onItemChosen(item.getItemId()));
        popup.show();
    }

    private boolean onItemChosen(int id) {
        if (id == R.id.sftp_new_folder) {
            // Passes the current path, or the home path while the current one is still empty. For
            // example, path "" with home "/home/user" passes "/home/user".
            listener.onPathError(path.isEmpty() ? homePath : path);
        } else if (id == R.id.sftp_sort_by_name) {
            listener.onSortChanged(SortType.Abc_show);
        } else if (id == R.id.sftp_sort_by_date) {
            listener.onSortChanged(SortType.ByDate);
        } else if (id == R.id.sftp_hide_hidden) {
            listener.onSortChanged(SortType.Abc_hide);
        } else if (id == R.id.send) {
            listener.onNavigationEnded();
        } else if (id == R.id.delete) {
            listener.onLoadStarted();
        } else if (id == R.id.edit_in_terminal) {
            listener.onRefreshStarted();
        } else if (id == R.id.permission) {
            listener.onSelectionCleared();
        } else if (adapter != null && id == R.id.copy_path) {
            listener.onItemSelected(adapter.getItem(adapter.getSelectedPositions().get(0)));
        } else if (adapter != null && id == R.id.put_path) {
            listener.onNameChanged(adapter.getItem(adapter.getSelectedPositions().get(0)).getName());
        } else if (adapter != null && id == R.id.script_path) {
            listener.onPathChanged(adapter.getItem(adapter.getSelectedPositions().get(0)).getName());
        } else {
            // Returning false tells PopupMenu that this listener did not handle the click.
            return false;
        }
        return true;
    }
}
