/*
 * Sets the action bar title from the string resource id a CountProvider returns, doing nothing for
 * a null provider, a null action bar or an id of zero. For the user info title, a logged-in user's
 * username replaces the resource text.
 */
package ui.toolbar;

import androidx.appcompat.app.ActionBar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import app.mvp.CountProvider;

public class ToolbarTitleUpdater {

    private ActionBar actionBar;

    public ToolbarTitleUpdater(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void updateTitle(CountProvider provider) {
        if (provider == null) {
            return;
        }

        int resId = provider.count();
        if (actionBar != null && resId != 0) {
            if (resId == R.string.user_info_title && TermiusStorage.getInstance().isLoggedIn()) {
                actionBar.setTitle(TermiusStorage.getInstance().getApiKey().getUsername());
            } else {
                actionBar.setTitle(resId);
            }
        }
    }

}
