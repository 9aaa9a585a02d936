/*
 * Gives typed access to the views of the back-up-and-sync secure vault screen, found by ID under
 * one root view. Callers either pass an existing root to bind or let inflate create the layout and
 * then bind it. bind looks the views up in a fixed order and stores them in final fields through
 * the private constructor. Some views are required and throw if absent, and the rest may be stored
 * as null. The root view is stored twice, as root and as container, so both refer to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.BindingHelpers;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

public final class BackUpAndSyncSecureVaultScreenBinding {
    /**
     * Returned by getRoot. It is the same View as container, because bind passes rootView for
     * both.
     */
    private final View root;

    public final ActionBarBinding actionBar;

    /**
     * Not looked up by ID. It is the rootView given to bind, so it is never null once construction
     * succeeds.
     */
    public final View container;

    public final Guideline bottomGuide;

    public final ConstraintLayout bottomSection;

    public final TextView description;

    public final TextView descriptionTwo;

    public final Guideline endGuide;

    public final Guideline innerBottomGuide;

    public final Guideline innerEndGuide;

    public final Guideline innerStartGuide;

    public final Guideline innerTopGuide;

    public final RecyclerView secureSyncRecycler;

    public final MaterialButton setupSecureSyncButton;

    public final Guideline startGuide;

    public final Guideline topGuide;

    private BackUpAndSyncSecureVaultScreenBinding(View root, ActionBarBinding actionBar,
            View container, Guideline bottomGuide, ConstraintLayout bottomSection,
            TextView description, TextView descriptionTwo, Guideline endGuide,
            Guideline innerBottomGuide, Guideline innerEndGuide, Guideline innerStartGuide,
            Guideline innerTopGuide, RecyclerView secureSyncRecycler,
            MaterialButton setupSecureSyncButton, Guideline startGuide, Guideline topGuide) {
        this.root = root;
        this.actionBar = actionBar;
        this.container = container;
        this.bottomGuide = bottomGuide;
        this.bottomSection = bottomSection;
        this.description = description;
        this.descriptionTwo = descriptionTwo;
        this.endGuide = endGuide;
        this.innerBottomGuide = innerBottomGuide;
        this.innerEndGuide = innerEndGuide;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.secureSyncRecycler = secureSyncRecycler;
        this.setupSecureSyncButton = setupSecureSyncButton;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    public View getRoot() {
        return this.root;
    }

    /**
     * Required views are the action bar, description, descriptionTwo, endGuide,
     * secureSyncRecycler, setupSecureSyncButton and startGuide. A null for any of them stops the
     * block. bottomGuide, bottomSection, the four inner guides and topGuide are not checked and
     * may be null. Each cast throws ClassCastException if the found view has a different type.
     */
    public static BackUpAndSyncSecureVaultScreenBinding bind(View rootView) {
        // id always holds the ID of the last required view tried, so the exception names the view
        // that was missing. For example, if description is absent, id equals the description ID
        // when the block is left.
        int id = R.id.action_bar;
        // A missing required view leaves this block and ends in the exception below
        lookup: {
            View actionBarView = BindingHelpers.findView(rootView, id);
            if(actionBarView == null) {
                break lookup;
            }
            // The action bar is wrapped in its own binding, built from the view just found.
            ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
            // Optional lookups use a separate variable or an inline ID, so id keeps the last
            // required ID. Overwriting it would make the error message name the wrong view.
            int viewResourceId = com.server.auditor.ssh.client.R.id.bottom_guide;
            Guideline bottomGuide = (Guideline) BindingHelpers.findView(rootView, viewResourceId);
            ConstraintLayout bottomSection = (ConstraintLayout) BindingHelpers.findView(rootView, com.server.auditor.ssh.client.R.id.bottom_section);
            id = com.server.auditor.ssh.client.R.id.description;
            TextView description = (TextView) BindingHelpers.findView(rootView, id);
            if(description == null) {
                break lookup;
            }
            id = com.server.auditor.ssh.client.R.id.description_two;
            TextView descriptionTwo = (TextView) BindingHelpers.findView(rootView, id);
            if(descriptionTwo == null) {
                break lookup;
            }
            id = com.server.auditor.ssh.client.R.id.end_guide;
            Guideline endGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(endGuide == null) {
                break lookup;
            }
            // guideId is only used for the unchecked guides, so a later failure still reports
            // through id.
            int guideId = com.server.auditor.ssh.client.R.id.inner_bottom_guide;
            Guideline innerBottomGuide = (Guideline) BindingHelpers.findView(rootView, guideId);
            guideId = com.server.auditor.ssh.client.R.id.inner_end_guide;
            Guideline innerEndGuide = (Guideline) BindingHelpers.findView(rootView, guideId);
            guideId = com.server.auditor.ssh.client.R.id.inner_start_guide;
            Guideline innerStartGuide = (Guideline) BindingHelpers.findView(rootView, guideId);
            guideId = com.server.auditor.ssh.client.R.id.inner_top_guide;
            Guideline innerTopGuide = (Guideline) BindingHelpers.findView(rootView, guideId);
            id = com.server.auditor.ssh.client.R.id.secure_sync_recycler;
            RecyclerView secureSyncRecycler = (RecyclerView) BindingHelpers.findView(rootView, id);
            if(secureSyncRecycler == null) {
                break lookup;
            }
            id = com.server.auditor.ssh.client.R.id.setup_secure_sync_button;
            MaterialButton setupSecureSyncButton = (MaterialButton) BindingHelpers.findView(rootView, id);
            if(setupSecureSyncButton == null) {
                break lookup;
            }
            id = com.server.auditor.ssh.client.R.id.start_guide;
            Guideline startGuide = (Guideline) BindingHelpers.findView(rootView, id);
            if(startGuide == null) {
                break lookup;
            }
            guideId = com.server.auditor.ssh.client.R.id.top_guide;
            Guideline topGuide = (Guideline) BindingHelpers.findView(rootView, guideId);
            // rootView is passed as both root and container.
            return new BackUpAndSyncSecureVaultScreenBinding(rootView, actionBar, rootView, bottomGuide, bottomSection, description, descriptionTwo, endGuide, innerBottomGuide, innerEndGuide, innerStartGuide, innerTopGuide, secureSyncRecycler, setupSecureSyncButton, startGuide, topGuide);
        }
        // Reached only through a break. getResourceName throws Resources.NotFoundException if the
        // ID has no resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The layout is inflated with attachToRoot false, so the returned view is the layout's own
     * root and not the parent. It is added to the parent by hand only when attachToParent is true,
     * and in that case parent must not be null.
     */
    public static BackUpAndSyncSecureVaultScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.back_up_and_sync_secure_vault_screen, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return BackUpAndSyncSecureVaultScreenBinding.bind(root);
    }
}
