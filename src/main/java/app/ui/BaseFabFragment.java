/*
 * Fragment base that resets the host activity's floating action menu and button each time its view
 * is created. The menu is emptied and its menu button shown, while the single button gets the add
 * icon, is hidden and is enabled. Subclasses can then configure the protected fields further.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;

public abstract class BaseFabFragment extends Fragment {
    protected FloatingActionMenu floatingActionMenu;
    protected FloatingActionButton floatingActionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUpFloatingButtons();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void setUpFloatingButtons() {
        // Both views are looked up in the activity, not the fragment, so the fragment must be
        // attached. A layout that lacks either id leaves that field null, and its setup is
        // skipped.
        floatingActionMenu = getActivity().findViewById(R.id.floating_action_menu);
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.showMenuButton(false);
        }
        floatingActionButton = getActivity().findViewById(R.id.floating_action_button);
        if (floatingActionButton != null) {
            floatingActionButton.setImageResource(R.drawable.fab_add);
            floatingActionButton.hide(false);
            floatingActionButton.setEnabled(true);
        }
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }
}
