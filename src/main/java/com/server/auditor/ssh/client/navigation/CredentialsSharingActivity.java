/*
 * An activity that hosts the credentials_sharing navigation graph under a tinted toolbar, plus
 * static helpers that check a group's sharing-mode string. onCreate locks phones to portrait,
 * inflates the binding, passes the intent extras as the graph's start arguments, and then sets up
 * the toolbar. The binding lives from onCreate until onDestroy; every toolbar method reads it
 * through requireBinding, which throws outside that span.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import app.ui.binding.CredentialsSharingBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.ThemeUtils;
import app.util.ToolbarTinter;

public final class CredentialsSharingActivity extends TransparentStatusBarActivity {
    /**
     * A single instance that holds the string checks, so callers need no activity.
     */
    public static final CredentialsSharingActivity.Companion Companion = new CredentialsSharingActivity.Companion(null);

    /** A group with no credentials-sharing mode chosen. */
    public static boolean isSharingModeEmpty(String sharingMode) {
        // null and the empty string both count as having no mode.
        return sharingMode == null || sharingMode.isEmpty();
    }
    private CredentialsSharingBinding binding;
    private NavController navController;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only reaches the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isCredentialsSharingDestination(String destination) {
            // Intrinsics.areEqual handles null, so a null destination gives false.
            return Intrinsics.areEqual("credentials_sharing", destination);
        }

        /** Whether the group's hosts take their credentials from the group (one or several keys). */
        public final boolean isSharingModeSupported(String sharingMode) {
            // The constants are the receivers, so a null mode gives false; only these two exact,
            // case-sensitive strings match.
            return "credentials_sharing".equals(sharingMode) || "multikey".equals(sharingMode);
        }

        /** Whether a shared root group lets its hosts share their credentials; null gives false. */
        public final boolean isSharingAllowed(GroupDBModel sharedRootGroup) {
            // Short-circuits, so a null group never reaches isShared() and a non-shared group
            // never has its mode read.
            return sharedRootGroup != null && sharedRootGroup.isShared() && isSharingModeSupported(sharedRootGroup.getSharingMode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        lockPortraitOnPhones();
        super.onCreate(savedInstanceState);
        // Kept in a field so that requireBinding can reach the toolbar after onCreate.
        this.binding = CredentialsSharingBinding.inflate(getLayoutInflater());
        setContentView(requireBinding().getRoot());
        NavController navController = Navigation.findNavController(this, R.id.main_content);
        this.navController = navController;
        if (navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
        }
        // The extras, which may be null, become the arguments of the graph's start destination.
        navController.setGraph(R.navigation.credentials_sharing, extras);
        // Must run after the binding is set, or requireBinding throws.
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // After this, setToolbarTitle and hideNavigationIcon throw IllegalStateException.
        this.binding = null;
        super.onDestroy();
    }

    private final void lockPortraitOnPhones() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // Tablets keep free rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private final CredentialsSharingBinding requireBinding() {
        CredentialsSharingBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        // Reached before onCreate has inflated the binding or after onDestroy has cleared it.
        throw new IllegalStateException();
    }

    private final void setupToolbar() {
        ToolbarTinter.tintToolbar(requireBinding().toolbar, ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor));
        requireBinding().toolbar.setTitle(getString(R.string.credentials_sharing_share_toolbar_title));
        requireBinding().toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left_float_dark));
        // Registered as the action bar after it is configured, so taps on the navigation icon
        // reach onSupportNavigateUp.
        setSupportActionBar(requireBinding().toolbar);
    }

    public final void setToolbarTitle(String titleText) {
        Intrinsics.checkNotNullParameter(titleText, "titleText");
        requireBinding().toolbar.setTitle(titleText);
    }

    public final void hideNavigationIcon() {
        // null removes the icon, so the toolbar no longer offers an up arrow.
        requireBinding().toolbar.setNavigationIcon(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the up arrow exactly like the back button and reports it handled.
        onBackPressed();
        return true;
    }
}
