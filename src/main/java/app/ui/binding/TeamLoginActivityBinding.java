/*
 * Binds one screen layout to typed references for three buttons, four text views and two views
 * held only as View. inflate creates the layout and hands it to bind. bind checks nine ids in a
 * fixed order, returns a binding when all are present, and otherwise throws with the first missing
 * id's resource name. The constructor is private and is called only after every check passes, so
 * no field of a returned binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class TeamLoginActivityBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton addDataToTeamAccount;

    /**
     * Typed as plain View, so the lookup accepts any view class and can fail only on null; the
     * same holds for bottomPanelBarrier.
     */
    public final View bottomPanel;

    public final View bottomPanelBarrier;

    public final MaterialButton deleteDataFromDevice;

    public final MaterialButton dismissTeamLogin;

    public final AppCompatTextView messageKeepDataTeamLogin;

    public final AppCompatTextView screenTitle;

    public final AppCompatTextView subtitleKeepDataTeamLogin;

    public final AppCompatTextView teamLoginMessage;

    /**
     * Reached only from bind, once all nine lookups have returned non-null views.
     */
    private TeamLoginActivityBinding(ConstraintLayout rootView,
            MaterialButton addDataToTeamAccount, View bottomPanel,
            View bottomPanelBarrier, MaterialButton deleteDataFromDevice,
            MaterialButton dismissTeamLogin,
            AppCompatTextView messageKeepDataTeamLogin,
            AppCompatTextView screenTitle,
            AppCompatTextView subtitleKeepDataTeamLogin,
            AppCompatTextView teamLoginMessage) {
        this.rootView = rootView;
        this.addDataToTeamAccount = addDataToTeamAccount;
        this.bottomPanel = bottomPanel;
        this.bottomPanelBarrier = bottomPanelBarrier;
        this.deleteDataFromDevice = deleteDataFromDevice;
        this.dismissTeamLogin = dismissTeamLogin;
        this.messageKeepDataTeamLogin = messageKeepDataTeamLogin;
        this.screenTitle = screenTitle;
        this.subtitleKeepDataTeamLogin = subtitleKeepDataTeamLogin;
        this.teamLoginMessage = teamLoginMessage;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TeamLoginActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false takes layout params from parent without
        // attaching the view yet.
        View root = inflater.inflate(R.layout.team_login_activity_layout, parent, false);
        // Attachment happens before bind, so a failed bind leaves the view already in parent. A
        // null parent with attachToParent true fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TeamLoginActivityBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break from this block skips the return and falls to the throw, with id still naming
        // the failed lookup.
        missingId: {
            id = R.id.add_data_to_team_account;
            MaterialButton addDataToTeamAccount = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (addDataToTeamAccount == null) {
                break missingId;
            }

            id = R.id.bottom_panel;
            View bottomPanel = ViewFinder.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.bottom_panel_barrier;
            View bottomPanelBarrier = ViewFinder.findChildViewById(rootView, id);
            if (bottomPanelBarrier == null) {
                break missingId;
            }

            id = R.id.delete_data_from_device;
            MaterialButton deleteDataFromDevice = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (deleteDataFromDevice == null) {
                break missingId;
            }

            id = R.id.dismiss_team_login;
            MaterialButton dismissTeamLogin = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (dismissTeamLogin == null) {
                break missingId;
            }

            id = R.id.message_keep_data_team_login;
            AppCompatTextView messageKeepDataTeamLogin = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (messageKeepDataTeamLogin == null) {
                break missingId;
            }

            id = R.id.screen_title;
            AppCompatTextView screenTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (screenTitle == null) {
                break missingId;
            }

            id = R.id.subtitle_keep_data_team_login;
            AppCompatTextView subtitleKeepDataTeamLogin = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleKeepDataTeamLogin == null) {
                break missingId;
            }

            id = R.id.team_login_message;
            AppCompatTextView teamLoginMessage = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (teamLoginMessage == null) {
                break missingId;
            }

            // Argument order must match the constructor. Three MaterialButtons and four
            // AppCompatTextViews sit side by side, so swapping two of the same type would compile
            // and bind the wrong views.
            return new TeamLoginActivityBinding((ConstraintLayout) rootView, addDataToTeamAccount,
                    bottomPanel, bottomPanelBarrier, deleteDataFromDevice, dismissTeamLogin,
                    messageKeepDataTeamLogin, screenTitle, subtitleKeepDataTeamLogin,
                    teamLoginMessage);
        }
        // For example, if dismiss_team_login is absent, the first four checks pass, id holds
        // R.id.dismiss_team_login at the break, and the message ends with its package:type/entry
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
