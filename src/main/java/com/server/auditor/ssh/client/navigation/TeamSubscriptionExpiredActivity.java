/*
 * Screen telling the user their team subscription has expired, whose text and actions depend on
 * whether the stored flag marks the user as team owner. onCreate inflates the view binding, which
 * lives until onDestroy and is reached only through getBinding. onResume reads the owner flag, the
 * owner name and the team name from AppStorage, decodes them as UTF-8 and passes them to
 * updateMessageText and setupButtons. Owners get a button that opens a billing page, members get a
 * button that starts an email to the owner, and everyone gets a logout button behind a
 * confirmation dialog. The back key closes the task instead of returning to an earlier screen.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import app.ui.binding.TeamSubscriptionExpiredBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

import dialogs.ProgressDialogBuilder;

import logout.LogoutHelper;

import kotlin.text.Charsets;

import logging.Logger;

public final class TeamSubscriptionExpiredActivity extends TransparentStatusBarActivity {
    public static final Companion Companion = new Companion();
    /**
     * Shared fallback for stored byte values that come back null, so the String constructor never
     * receives null.
     */
    private static final byte[] emptyByteArray = new byte[0];
    private TeamSubscriptionExpiredBinding binding;

    private final void setupButtons(boolean nIsAdmin, String nTeamOwner, String nStoredText, String nTeamName) {
        TeamSubscriptionExpiredActivity oTeamSubscriptionExpiredActivity = this;

        this.getBinding().logoutButton.setOnClickListener(
                (view) -> showConfirmationDialog(oTeamSubscriptionExpiredActivity)
        );

        // Both the text and the click handler are set again on each call; setOnClickListener
        // replaces the previous handler, so repeated onResume calls do not add up listeners.
        if (nIsAdmin) {
            this.getBinding().actionButton.setText(R.string.team_subscription_expired_admin_button);
            this.getBinding().actionButton.setOnClickListener((view) ->
                    openBillingPage(oTeamSubscriptionExpiredActivity, nTeamOwner));
        } else {
            this.getBinding().actionButton.setText(R.string.team_subscription_expired_member_button);
            this.getBinding().actionButton.setOnClickListener((view) ->
                    sendEmailToOwner(nTeamOwner, oTeamSubscriptionExpiredActivity));
        }
    }

    private static final void showConfirmationDialog(TeamSubscriptionExpiredActivity this$0) {
        final AlertDialog.Builder oDialogAlertBuilder = new AlertDialog.Builder(this$0);
        final AlertDialog.Builder oDialogBuilder = new ProgressDialogBuilder(oDialogAlertBuilder).buildLogoutDialog();
        // One listener serves both buttons, and onConfirmDialogClick tells them apart by the which
        // value.
        final DialogInterface.OnClickListener oOnClickListener = (dialog, which) -> onConfirmDialogClick(this$0, dialog, which);

        oDialogBuilder
                .setPositiveButton(R.string.ok, oOnClickListener)
                .setNegativeButton(R.string.cancel, oOnClickListener)
                .create()
                .show();
    }

    private static final void onConfirmDialogClick(TeamSubscriptionExpiredActivity this$0, DialogInterface dialogInterface1, int which) {
        // Only which == -1 logs out; cancel, whose value is -2, matches no case and just reaches
        // the dismiss below.
        switch (which) {
            // Positive button
            case -1: {
                LogoutHelper.logout(this$0);
                break;
            }
        }

        // Dismiss runs for every button, including after logout has started.
        dialogInterface1.dismiss();
    }

    private static final void openBillingPage(TeamSubscriptionExpiredActivity this$0, String nTeamOwner) {
        // The billing address is formatted from a string resource, with a base address and the
        // owner name as arguments.
        String oUrlAddress = this$0.getString(R.string.billing_address_with_email, "https://account.example/", nTeamOwner);

        Intent oWebIntent = new Intent("android.intent.action.VIEW");
        oWebIntent.setData(Uri.parse(oUrlAddress));

        // resolveActivity is checked first, so a device with no handler for the address shows it
        // in a dialog instead of throwing ActivityNotFoundException.
        if (oWebIntent.resolveActivity(this$0.getPackageManager()) != null) {
            this$0.startActivity(oWebIntent);
        } else {
            new AlertDialog.Builder(this$0)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(oUrlAddress)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private static final void sendEmailToOwner(String nTeamOwner, TeamSubscriptionExpiredActivity this$0) {
        Intent oEmailIntent = new Intent("android.intent.action.SENDTO");
        oEmailIntent.setData(Uri.parse("mailto:" + nTeamOwner));

        try {
            // There is no resolveActivity check here: when no mail app exists, the exception is
            // only reported to the crash reporter and the user sees no message.
            this$0.startActivity(oEmailIntent);
        } catch (ActivityNotFoundException oCantFindEmailException) {
            Logger.CrashReporter.reportException(oCantFindEmailException);
        }
    }

    private final void updateMessageText(boolean nIsAdmin, String nTeamName) {
        if (nIsAdmin) {
            // The owner text takes no arguments, while the member text is formatted with the team
            // name.
            this.getBinding().teamSubscriptionExpiredMessage.setText(this.getString(R.string.team_subscription_expired_admin_message));
        } else {
            this.getBinding().teamSubscriptionExpiredMessage.setText(this.getString(R.string.team_subscription_expired_member_message, nTeamName));
        }
    }

    private final void requestPortraitOnPhones() {
        Resources oResources = this.getResources();

        // R.bool.isTablet comes from resources, so tablets keep free rotation and only other
        // devices are locked to portrait.
        if (!oResources.getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // This screen always uses the same theme, whatever the stored setting is
    @Override
    protected int getThemeMode() {
        // TransparentStatusBarActivity.onCreate reads this value for ThemeUtils.applyTheme and
        // again for the status bar flag; since it is not 0, the light-status-bar flag is not set.
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the orientation request is in place before the
        // superclass applies the theme and the status bar style.
        this.requestPortraitOnPhones();

        super.onCreate(savedInstanceState);

        this.binding = TeamSubscriptionExpiredBinding.inflate(getLayoutInflater());
        this.setContentView(this.getBinding().getRoot());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so any later getBinding call throws IllegalStateException
        // instead of touching the views of a destroyed activity.
        this.binding = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Values are read again on every resume, so storage changes made while the screen was in
        // the background show when it returns; a missing flag counts as not owner and gives the
        // member text and email button.
        boolean nIsTeamOwner = AppStorage.getInstance().getPreferences().getBoolean("key_is_team_owner", false);

        byte[] nTeamOwnerBinary = AppStorage.getInstance().getTeamMemberNameLazy();
        if (nTeamOwnerBinary == null) {
            nTeamOwnerBinary = emptyByteArray;
        }

        String nTeamOwner = new String(nTeamOwnerBinary, Charsets.UTF_8);

        // Read with emptyByteArray as the default, so no null check is needed here, unlike the two
        // lazy getters around it.
        byte[] nStoredBinary = AppStorage.getInstance().getKeyValueStorage().getByteArray("6170695F757365726E616D65", emptyByteArray);
        String nStoredText = new String(nStoredBinary, Charsets.UTF_8);

        byte[] nTeamNameBinary = AppStorage.getInstance().getTeamNameLazy();
        if (nTeamNameBinary == null) {
            nTeamNameBinary = emptyByteArray;
        }

        String nTeamName = new String(nTeamNameBinary, Charsets.UTF_8);

        this.updateMessageText(nIsTeamOwner, nTeamName);
        this.setupButtons(nIsTeamOwner, nTeamOwner, nStoredText, nTeamName);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, instead of revealing the screen underneath.
        this.finishAffinity();
    }

    private TeamSubscriptionExpiredBinding getBinding() {
        TeamSubscriptionExpiredBinding nViewBinding = this.binding;
        // The binding is null outside the span from onCreate to onDestroy, and throwing here makes
        // a late callback fail at once.
        if (nViewBinding == null) {
            throw new IllegalStateException();
        } else {
            return nViewBinding;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
