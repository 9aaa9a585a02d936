/*
 * An activity that uses the intent's action string to choose which screen its fragment_container
 * navigation host opens with. For most actions it resets the start destination of the current
 * graph and navigates there with the intent extras. The single-sign-on and edit-rule actions
 * instead inflate a separate graph, set its start destination, and install it. A null or unknown
 * action changes nothing, so the host's default graph and start screen are shown.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FragmentNavigationContainerActivity extends TransparentStatusBarActivity {
    /**
     * The companion has no members besides its constructors.
     */
    public static final FragmentNavigationContainerActivity.FragmentNavigationContainerCompanion Companion = new FragmentNavigationContainerActivity.FragmentNavigationContainerCompanion(null);

    public static final class FragmentNavigationContainerCompanion {
        private FragmentNavigationContainerCompanion() {
        }

        public FragmentNavigationContainerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Phones are locked to portrait; tablets keep free rotation.
     */
    private final void lockPortraitOnPhones() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getThemeMode() {
        int defaultTheme = super.getThemeMode();
        Intent intent = getIntent();
        // Without an intent or an "extraTheme" extra, the inherited theme mode is used.
        return intent != null ? intent.getIntExtra("extraTheme", defaultTheme) : defaultTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockPortraitOnPhones();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        String action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        NavController findNavController = Navigation.findNavController(this, R.id.main_content);
        // Switching on a null String throws NullPointerException, so a null action is checked
        // first and skips all navigation.
        if (action != null) {
            switch (action) {
                case "ixteLixViaSharingFeature":
                    // Each case below makes the target the graph's start destination and then
                    // navigates to it with the intent extras.
                    findNavController.getGraph().setStartDestination(R.id.create_team_trial_flow);
                    findNavController.navigate(R.id.create_team_trial_flow, extras);
                    break;
                case "changeEmailFeature":
                    findNavController.getGraph().setStartDestination(R.id.change_email_flow);
                    findNavController.navigate(R.id.change_email_flow, extras);
                    break;
                case "snippetSharingFeature":
                    findNavController.getGraph().setStartDestination(R.id.shareSnippets);
                    findNavController.navigate(R.id.shareSnippets, extras);
                    break;
                case "ixteLixInviteMembersFeature":
                    findNavController.getGraph().setStartDestination(R.id.ixteLixExpiresInviteColleagues);
                    // This is the only navigate call here that passes no extras.
                    findNavController.navigate(R.id.ixteLixExpiresInviteColleagues);
                    break;
                case "ixteLixShareGroupFeature":
                    findNavController.getGraph().setStartDestination(R.id.ixteLixExpiresShareGroupFragment);
                    findNavController.navigate(R.id.ixteLixExpiresShareGroupFragment, extras);
                    break;
                case "packageSharingFeature":
                    findNavController.getGraph().setStartDestination(R.id.sharePackages);
                    findNavController.navigate(R.id.sharePackages, extras);
                    break;
                case "changePasswordFeature":
                    findNavController.getGraph().setStartDestination(R.id.change_password_flow);
                    findNavController.navigate(R.id.change_password_flow, extras);
                    break;
                case "ixteLixManagePlanFeature":
                    findNavController.getGraph().setStartDestination(R.id.ixteLixExpiresManagePlanFragment);
                    findNavController.navigate(R.id.ixteLixExpiresManagePlanFragment, extras);
                    break;
                case "singleSignOnFlow": {
                    Integer startDestination;
                    if (extras != null) {
                        // Bundle.getInt returns 0 when the key is missing, so extras without it
                        // open passphraseExplanation; a value of 2 opens single_sign_on_flow.
                        startDestination = extras.getInt("navigationStartDestination");
                    } else {
                        // With no extras at all, the choice below falls through to
                        // single_sign_on_flow.
                        startDestination = null;
                    }
                    // A fresh graph replaces the current one rather than being navigated into.
                    NavGraph graph = findNavController.getNavInflater().inflate(R.navigation.single_sign_on_flow);
                    // 0 opens the passphrase explanation, 1 the sign-in screen, anything else the flow itself
                    graph.setStartDestination((startDestination == null || startDestination.intValue() != 0) ? (startDestination == null || startDestination.intValue() != 1) ? R.id.single_sign_on_flow : R.id.singleSignOnSignIn : R.id.passphraseExplanation);
                    // Installs the new graph, with the extras as its start arguments, in place of
                    // the default graph.
                    findNavController.setGraph(graph, extras);
                    break;
                }
                case "portForwardingWizardFeature":
                    findNavController.getGraph().setStartDestination(R.id.port_forwarding_wizard_flow);
                    findNavController.navigate(R.id.port_forwarding_wizard_flow, extras);
                    break;
                case "multipleGroupSharingFeature":
                    findNavController.getGraph().setStartDestination(R.id.shareMultipleGroupsWithSearch);
                    findNavController.navigate(R.id.shareMultipleGroupsWithSearch, extras);
                    break;
                case "createDefaultSharedGroupFeature":
                    findNavController.getGraph().setStartDestination(R.id.createDefaultSharedGroupFragment);
                    findNavController.navigate(R.id.createDefaultSharedGroupFragment, extras);
                    break;
                case "portForwardingEditRule": {
                    NavGraph graph = findNavController.getNavInflater().inflate(R.navigation.port_forwarding_wizard_flow);
                    // The wizard graph is inflated fresh so that it opens directly on createRule.
                    graph.setStartDestination(R.id.createRule);
                    findNavController.setGraph(graph, extras);
                    break;
                }
                default:
                    // Unrecognised actions leave the default graph and its start destination as
                    // they are.
                    break;
            }
        }
    }
}
