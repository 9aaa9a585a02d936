/*
 * Abstract base for editor fragments. It puts a save action in the options menu and leaves saving,
 * the emptiness check and listener binding to subclasses. onCreate turns the options menu on, and
 * onCreateOptionsMenu inflates it and dims the save icon while isFormEmpty is true. Choosing save
 * calls saveEditor. Creating the view posts FlagHolder(false) to the shared holder and destroying
 * it posts FlagHolder(true), so the two posts bracket the view's lifetime.
 */
package app.editmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;

import app.confirmaccess.FlagHolder;

import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;

import base.BaseEditorFragment;

public abstract class EditorMenuFragment extends BaseEditorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.editor_menu, menu);

        MenuItem saveItem = menu.findItem(R.id.save);
        // The alpha is chosen only when the menu is built, so a subclass that wants the icon to
        // follow typing must invalidate the options menu to run this again.
        updateSaveIcon(saveItem);

        ThemeUtils.tintMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveEditor();
            // Returning true marks the item as handled, so it is not passed on to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateSaveIcon(MenuItem menuItem) {
        // A save shown by its title has no icon to fade.
        if (menuItem.getIcon() == null) {
            return;
        }
        if (isFormEmpty()) {
            menuItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
        } else {
            menuItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_100));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedInstanceHolder.getInstance().post(new FlagHolder(false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's onViewCreated has returned, so listeners bind only once that
        // setup is done.
        bindEditorListeners();
    }

    protected abstract void saveEditor();

    public abstract boolean isFormEmpty();

    public abstract void bindEditorListeners();
}
