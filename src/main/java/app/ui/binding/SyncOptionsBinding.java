/*
 * Binds an already inflated sync options view to typed references for twenty-four children. By id
 * prefix they form four icon-and-title pairs, three icon, status-icon and title triples, one
 * checkbox, and three description-and-card pairs. Only bind is offered, with no inflate or
 * getRoot. bind checks each child in a fixed order, returns a binding only when all are present,
 * and otherwise throws with the resource name of the first one missing. Every field is final and
 * set once, so a returned binding never changes which views it points to.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class SyncOptionsBinding {
    private final ConstraintLayout rootView;

    /**
     * The four backUpAndSync pairs bind only an icon and a title, with no status icon, unlike the
     * biometric and credentials rows below.
     */
    public final AppCompatImageView backUpAndSyncGroupsIcon;

    /**
     * Typed as plain TextView rather than AppCompatTextView, so any TextView subclass under this
     * id passes the cast.
     */
    public final TextView backUpAndSyncGroupsTitle;

    public final AppCompatImageView backUpAndSyncHostsIcon;

    public final TextView backUpAndSyncHostsTitle;

    public final AppCompatImageView backUpAndSyncPortForwardingRulesIcon;

    public final TextView backUpAndSyncPortForwardingRulesTitle;

    public final AppCompatImageView backUpAndSyncSnippetsIcon;

    public final TextView backUpAndSyncSnippetsTitle;

    public final AppCompatImageView biometricKeysSyncIcon;

    /**
     * The biometric, identities and SSH key rows each bind a second image view for status beside
     * the main icon, so each of those rows needs three ids present.
     */
    public final AppCompatImageView biometricKeysSyncStatusIcon;

    public final TextView biometricKeysSyncTitle;

    public final AppCompatImageView credentialsSyncIdentitiesIcon;

    public final AppCompatImageView credentialsSyncIdentitiesStatusIcon;

    public final TextView credentialsSyncIdentitiesTitle;

    /**
     * Typed AppCompatCheckBox, the only control of that kind bound here. The binding attaches no
     * listener and sets no checked state on it, leaving both to whoever holds the binding.
     */
    public final AppCompatCheckBox credentialsSyncKeysAndPasswordCheckbox;

    public final AppCompatImageView credentialsSyncSshKeysIcon;

    public final AppCompatImageView credentialsSyncSshKeysStatusIcon;

    public final TextView credentialsSyncSshKeysTitle;

    public final TextView syncBiometricKeysDescription;

    /**
     * The three CardViews are bound as plain references alongside their contents. Every lookup,
     * including these, searches from the same root, not from inside a card.
     */
    public final CardView syncBiometricKeysList;

    public final TextView syncCredentialsDescription;

    public final CardView syncCredentialsList;

    public final TextView syncDataEntitiesDescription;

    public final CardView syncDataEntitiesList;

    /**
     * Reached only from bind after all twenty-four lookups pass, so no argument here is null.
     */
    private SyncOptionsBinding(ConstraintLayout rootView,
            AppCompatImageView backUpAndSyncGroupsIcon,
            TextView backUpAndSyncGroupsTitle,
            AppCompatImageView backUpAndSyncHostsIcon,
            TextView backUpAndSyncHostsTitle,
            AppCompatImageView backUpAndSyncPortForwardingRulesIcon,
            TextView backUpAndSyncPortForwardingRulesTitle,
            AppCompatImageView backUpAndSyncSnippetsIcon,
            TextView backUpAndSyncSnippetsTitle,
            AppCompatImageView biometricKeysSyncIcon,
            AppCompatImageView biometricKeysSyncStatusIcon,
            TextView biometricKeysSyncTitle,
            AppCompatImageView credentialsSyncIdentitiesIcon,
            AppCompatImageView credentialsSyncIdentitiesStatusIcon,
            TextView credentialsSyncIdentitiesTitle,
            AppCompatCheckBox credentialsSyncKeysAndPasswordCheckbox,
            AppCompatImageView credentialsSyncSshKeysIcon,
            AppCompatImageView credentialsSyncSshKeysStatusIcon,
            TextView credentialsSyncSshKeysTitle,
            TextView syncBiometricKeysDescription,
            CardView syncBiometricKeysList, TextView syncCredentialsDescription,
            CardView syncCredentialsList, TextView syncDataEntitiesDescription,
            CardView syncDataEntitiesList) {
        this.rootView = rootView;
        this.backUpAndSyncGroupsIcon = backUpAndSyncGroupsIcon;
        this.backUpAndSyncGroupsTitle = backUpAndSyncGroupsTitle;
        this.backUpAndSyncHostsIcon = backUpAndSyncHostsIcon;
        this.backUpAndSyncHostsTitle = backUpAndSyncHostsTitle;
        this.backUpAndSyncPortForwardingRulesIcon = backUpAndSyncPortForwardingRulesIcon;
        this.backUpAndSyncPortForwardingRulesTitle = backUpAndSyncPortForwardingRulesTitle;
        this.backUpAndSyncSnippetsIcon = backUpAndSyncSnippetsIcon;
        this.backUpAndSyncSnippetsTitle = backUpAndSyncSnippetsTitle;
        this.biometricKeysSyncIcon = biometricKeysSyncIcon;
        this.biometricKeysSyncStatusIcon = biometricKeysSyncStatusIcon;
        this.biometricKeysSyncTitle = biometricKeysSyncTitle;
        this.credentialsSyncIdentitiesIcon = credentialsSyncIdentitiesIcon;
        this.credentialsSyncIdentitiesStatusIcon = credentialsSyncIdentitiesStatusIcon;
        this.credentialsSyncIdentitiesTitle = credentialsSyncIdentitiesTitle;
        this.credentialsSyncKeysAndPasswordCheckbox = credentialsSyncKeysAndPasswordCheckbox;
        this.credentialsSyncSshKeysIcon = credentialsSyncSshKeysIcon;
        this.credentialsSyncSshKeysStatusIcon = credentialsSyncSshKeysStatusIcon;
        this.credentialsSyncSshKeysTitle = credentialsSyncSshKeysTitle;
        this.syncBiometricKeysDescription = syncBiometricKeysDescription;
        this.syncBiometricKeysList = syncBiometricKeysList;
        this.syncCredentialsDescription = syncCredentialsDescription;
        this.syncCredentialsList = syncCredentialsList;
        this.syncDataEntitiesDescription = syncDataEntitiesDescription;
        this.syncDataEntitiesList = syncDataEntitiesList;
    }

    public static SyncOptionsBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break from this block skips the return and falls to the throw below, with id naming
        // the failed lookup.
        missingId: {
            // Lookups run in alphabetical order of id name, so the exception names the
            // alphabetically first absent view. That view need not be the one nearest the top of
            // the layout.
            id = R.id.back_up_and_sync_groups_icon;
            AppCompatImageView backUpAndSyncGroupsIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncGroupsIcon == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_groups_title;
            TextView backUpAndSyncGroupsTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncGroupsTitle == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_hosts_icon;
            AppCompatImageView backUpAndSyncHostsIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncHostsIcon == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_hosts_title;
            TextView backUpAndSyncHostsTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncHostsTitle == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_port_forwarding_rules_icon;
            AppCompatImageView backUpAndSyncPortForwardingRulesIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncPortForwardingRulesIcon == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_port_forwarding_rules_title;
            TextView backUpAndSyncPortForwardingRulesTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncPortForwardingRulesTitle == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_snippets_icon;
            AppCompatImageView backUpAndSyncSnippetsIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncSnippetsIcon == null) {
                break missingId;
            }

            id = R.id.back_up_and_sync_snippets_title;
            TextView backUpAndSyncSnippetsTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (backUpAndSyncSnippetsTitle == null) {
                break missingId;
            }

            // From here on each row is checked icon, then status icon, then title, so a row
            // missing both its icon and its title reports the icon.
            id = R.id.biometric_keys_sync_icon;
            AppCompatImageView biometricKeysSyncIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (biometricKeysSyncIcon == null) {
                break missingId;
            }

            id = R.id.biometric_keys_sync_status_icon;
            AppCompatImageView biometricKeysSyncStatusIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (biometricKeysSyncStatusIcon == null) {
                break missingId;
            }

            id = R.id.biometric_keys_sync_title;
            TextView biometricKeysSyncTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (biometricKeysSyncTitle == null) {
                break missingId;
            }

            id = R.id.credentials_sync_identities_icon;
            AppCompatImageView credentialsSyncIdentitiesIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncIdentitiesIcon == null) {
                break missingId;
            }

            id = R.id.credentials_sync_identities_status_icon;
            AppCompatImageView credentialsSyncIdentitiesStatusIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncIdentitiesStatusIcon == null) {
                break missingId;
            }

            id = R.id.credentials_sync_identities_title;
            TextView credentialsSyncIdentitiesTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncIdentitiesTitle == null) {
                break missingId;
            }

            // A view of another class under this id fails the cast with ClassCastException instead
            // of reaching the null check; the same holds for every cast lookup here.
            id = R.id.credentials_sync_keys_and_password_checkbox;
            AppCompatCheckBox credentialsSyncKeysAndPasswordCheckbox = (AppCompatCheckBox) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncKeysAndPasswordCheckbox == null) {
                break missingId;
            }

            id = R.id.credentials_sync_ssh_keys_icon;
            AppCompatImageView credentialsSyncSshKeysIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncSshKeysIcon == null) {
                break missingId;
            }

            id = R.id.credentials_sync_ssh_keys_status_icon;
            AppCompatImageView credentialsSyncSshKeysStatusIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncSshKeysStatusIcon == null) {
                break missingId;
            }

            id = R.id.credentials_sync_ssh_keys_title;
            TextView credentialsSyncSshKeysTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (credentialsSyncSshKeysTitle == null) {
                break missingId;
            }

            // Each description TextView is checked just before its CardView, so the last six
            // lookups alternate between text and card.
            id = R.id.sync_biometric_keys_description;
            TextView syncBiometricKeysDescription = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (syncBiometricKeysDescription == null) {
                break missingId;
            }

            // For example, if only sync_biometric_keys_list is absent, the nineteen earlier checks
            // pass, the break happens here, and the message names that list.
            id = R.id.sync_biometric_keys_list;
            CardView syncBiometricKeysList = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (syncBiometricKeysList == null) {
                break missingId;
            }

            id = R.id.sync_credentials_description;
            TextView syncCredentialsDescription = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (syncCredentialsDescription == null) {
                break missingId;
            }

            id = R.id.sync_credentials_list;
            CardView syncCredentialsList = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (syncCredentialsList == null) {
                break missingId;
            }

            id = R.id.sync_data_entities_description;
            TextView syncDataEntitiesDescription = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (syncDataEntitiesDescription == null) {
                break missingId;
            }

            // sync_data_entities_list is the final check; once it passes, the return below always
            // runs.
            id = R.id.sync_data_entities_list;
            CardView syncDataEntitiesList = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (syncDataEntitiesList == null) {
                break missingId;
            }

            // Argument order must match the constructor exactly. The list holds ten TextViews, ten
            // AppCompatImageViews and three CardViews, so swapping same-typed neighbours still
            // compiles and binds the wrong view.
            return new SyncOptionsBinding((ConstraintLayout) rootView, backUpAndSyncGroupsIcon,
                    backUpAndSyncGroupsTitle, backUpAndSyncHostsIcon, backUpAndSyncHostsTitle,
                    backUpAndSyncPortForwardingRulesIcon, backUpAndSyncPortForwardingRulesTitle,
                    backUpAndSyncSnippetsIcon, backUpAndSyncSnippetsTitle, biometricKeysSyncIcon,
                    biometricKeysSyncStatusIcon, biometricKeysSyncTitle, credentialsSyncIdentitiesIcon,
                    credentialsSyncIdentitiesStatusIcon, credentialsSyncIdentitiesTitle,
                    credentialsSyncKeysAndPasswordCheckbox, credentialsSyncSshKeysIcon,
                    credentialsSyncSshKeysStatusIcon, credentialsSyncSshKeysTitle,
                    syncBiometricKeysDescription, syncBiometricKeysList, syncCredentialsDescription,
                    syncCredentialsList, syncDataEntitiesDescription, syncDataEntitiesList);
        }
        // getResourceName turns the numeric id into its package:type/entry name, and throws
        // Resources.NotFoundException instead if the resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // This line is reached only through a break, since the block's only other exit is the
        // return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
