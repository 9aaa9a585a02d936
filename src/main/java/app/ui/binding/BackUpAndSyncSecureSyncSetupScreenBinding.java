/*
 * Holds typed references to the views of the back_up_and_sync_secure_sync_setup_screen layout,
 * whose root is a CoordinatorLayout. inflate builds the view tree from that layout and hands its
 * root to bind. bind looks up each child by resource id, wraps the action bar and secure sync
 * sections in their own binding types, and passes everything to the private constructor. Six
 * lookups are required, and a missing one makes bind throw a NullPointerException naming that id;
 * the other views are stored as found and may be null. Fields are final and set once, so callers
 * read them directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.stetho.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class BackUpAndSyncSecureSyncSetupScreenBinding {
    /**
     * Root of the bound tree, returned by getRoot; the same object is also exposed as
     * coordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    /**
     * Nested binding built from the action_bar child; bind fails if that child is absent.
     */
    public final ActionBarBinding actionBar;

    /**
     * Not null-checked in bind, so this is null when the layout has no app_bar_layout child.
     */
    public final AppBarLayout appBarLayout;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * Like appBarLayout, bottomSection, the four inner guides and topGuide, this is stored without
     * a null check and may be null.
     */
    public final Guideline bottomGuide;

    public final ConstraintLayout bottomSection;

    /**
     * Required: bind throws if no continue_button child exists, so this is never null in a built
     * instance.
     */
    public final MaterialButton continueButton;

    public final Guideline endGuide;

    public final Guideline innerBottomGuide;

    public final Guideline innerEndGuide;

    public final Guideline innerStartGuide;

    public final Guideline innerTopGuide;

    /**
     * Nested binding over the secure_sync_sections child, which bind requires.
     */
    public final SyncOptionsBinding secureSyncSections;

    public final Guideline startGuide;

    public final Guideline topGuide;

    /**
     * Private so every instance comes from bind, after the lookups and required null checks;
     * arguments are stored as given.
     */
    private BackUpAndSyncSecureSyncSetupScreenBinding(CoordinatorLayout rootView,
            ActionBarBinding actionBar, AppBarLayout appBarLayout,
            CoordinatorLayout coordinatorLayout, Guideline bottomGuide,
            ConstraintLayout bottomSection, MaterialButton continueButton, Guideline endGuide,
            Guideline innerBottomGuide, Guideline innerEndGuide, Guideline innerStartGuide,
            Guideline innerTopGuide, SyncOptionsBinding secureSyncSections, Guideline startGuide,
            Guideline topGuide) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.appBarLayout = appBarLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.bottomGuide = bottomGuide;
        this.bottomSection = bottomSection;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.innerBottomGuide = innerBottomGuide;
        this.innerEndGuide = innerEndGuide;
        this.innerStartGuide = innerStartGuide;
        this.innerTopGuide = innerTopGuide;
        this.secureSyncSections = secureSyncSections;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a CoordinatorLayout, since it is cast to one for both
     * rootView and coordinatorLayout; any other type throws ClassCastException. Each found child
     * is also cast to its field type.
     */
    public static BackUpAndSyncSecureSyncSetupScreenBinding bind(View rootView) {
        // Holds the id of the lookup being made, so that when a required view is missing it still
        // names that view after control leaves the block.
        int id;
        // Each required null check nests inside the previous one; the only success exit is the
        // innermost return, and any failed check drops through to the break below.
        missingId: {
            id = R.id.action_bar;
            View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionBar != null) {
                // Bound before the remaining lookups, so an exception from the nested bind comes
                // out before any later view is checked.
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.app_bar_layout;
                // Optional: the result is not checked, so a missing app bar leaves the field null
                // rather than failing.
                AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                // The root view itself serves as the coordinator layout
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                id = com.server.auditor.ssh.client.R.id.bottom_guide;
                Guideline bottomGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                id = com.server.auditor.ssh.client.R.id.bottom_section;
                ConstraintLayout bottomSection = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                id = com.server.auditor.ssh.client.R.id.continue_button;
                MaterialButton continueButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                // First required check after the action bar; bottomGuide and bottomSection above
                // pass through even when null.
                if (continueButton != null) {
                    id = com.server.auditor.ssh.client.R.id.end_guide;
                    Guideline endGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (endGuide != null) {
                        id = com.server.auditor.ssh.client.R.id.inner_bottom_guide;
                        Guideline innerBottomGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        id = com.server.auditor.ssh.client.R.id.inner_end_guide;
                        Guideline innerEndGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        id = com.server.auditor.ssh.client.R.id.inner_start_guide;
                        Guideline innerStartGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        id = com.server.auditor.ssh.client.R.id.inner_top_guide;
                        Guideline innerTopGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        id = com.server.auditor.ssh.client.R.id.secure_sync_sections;
                        View secureSyncSections = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (secureSyncSections != null) {
                            SyncOptionsBinding binding_secureSyncSections = SyncOptionsBinding.bind(secureSyncSections);
                            id = com.server.auditor.ssh.client.R.id.start_guide;
                            Guideline startGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (startGuide != null) {
                                id = com.server.auditor.ssh.client.R.id.top_guide;
                                // topGuide is looked up last and not checked, so the constructor
                                // call runs even when it is null.
                                Guideline topGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                return new BackUpAndSyncSecureSyncSetupScreenBinding((CoordinatorLayout) rootView,
                                        binding_actionBar, appBarLayout, coordinatorLayout, bottomGuide,
                                        bottomSection, continueButton, endGuide, innerBottomGuide, innerEndGuide,
                                        innerStartGuide, innerTopGuide, binding_secureSyncSections, startGuide,
                                        topGuide);
                            }
                        }
                    }
                }
            }
            // Reached only when one of the six required checks fails; id then holds that view's
            // id. For example, a missing end_guide leaves id at R.id.end_guide.
            break missingId;
        }
        // getResourceName gives the package:type/entry form, so the message reads like "Missing
        // required view with ID: <package>:id/end_guide" rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with parent but without attaching, so the root gets layout params from parent; it
     * is added only on request. parent must be non-null when attachToParent is true, because
     * addView is called on it.
     */
    public static BackUpAndSyncSecureSyncSetupScreenBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.back_up_and_sync_secure_sync_setup_screen, parent, false);
        if (attachToParent) {
            // Added before bind runs, so if bind throws, the root stays attached to parent.
            parent.addView(root);
        }
        return bind(root);
    }
}
