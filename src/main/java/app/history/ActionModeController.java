/*
 * Tracks whether a support action mode is open and posts a FlagHolder through the shared instance
 * holder as it opens (false) and closes (true). startActionMode keeps the mode the activity
 * returns, createActionMode and exitActionMode raise and clear the active flag, and
 * finishActionMode ends the kept mode only while that flag is set.
 */
package app.history;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import app.confirmaccess.FlagHolder;
import app.util.SharedInstanceHolder;

public class ActionModeController {

    private ActionMode actionMode;
    private boolean active = false;

    public boolean createActionMode(ActionMode mode, Menu menu, int menuId) {
        active = true;
        // A menu id of 0 skips inflation, so the mode opens with an empty menu.
        if (menuId != 0) {
            mode.getMenuInflater().inflate(menuId, menu);
        }
        SharedInstanceHolder.getInstance().post(new FlagHolder(false));
        // Returning true lets the action mode be created.
        return true;
    }

    public void exitActionMode() {
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
        active = false;
    }

    public void finishActionMode() {
        if (active && actionMode != null) {
            actionMode.finish();
        }
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActive() {
        return active;
    }

    public void startActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
        actionMode = activity.startSupportActionMode(callback);
    }
}
