/*
 * Sets up the rate, visit-site and debug entries of an About settings category and handles their
 * clicks. createPreferences looks up each preference by key. It registers this controller as the
 * click listener for rate and visit-site, but hides the debug entry and gives it no listener, so
 * this controller never reaches the debug branch. onPreferenceClick matches the clicked preference
 * by reference against the stored fields, so createPreferences must run before any click arrives.
 */
package app.settings2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;

import analytics.AnalyticsTracker;

import app.debug.ui.DebugPanelFragment;

import app.util.AppStoreHelper;
import app.util.StringUtils;

import preferences.BasePreferenceController;

public class AboutPreferenceController extends BasePreferenceController
        implements Preference.OnPreferenceClickListener {

    private Preference visitSitePreference;
    private Preference ratePreference;
    private Preference debugPreference;

    private final FragmentManager fragmentManager;

    public AboutPreferenceController(Context context,
                                     FragmentManager fragmentManager,
                                     PreferenceCategory category) {
        super(context, category);
        this.fragmentManager = fragmentManager;
    }

    private void setupRateItem() {
        ratePreference = findPreference(R.string.settings_key_rate_it);
        // The version put into the summary is the literal given here, not one read from the
        // package at runtime.
        ratePreference.setSummary(String.format(context.getString(R.string.settings_rate_summary), "5.9.0"));
        ratePreference.setOnPreferenceClickListener(this);
    }

    private void setupDebugItem() {
        debugPreference = findPreference(R.string.settings_key_debug_panel);
        debugPreference.setVisible(false);
        debugPreference.setOnPreferenceClickListener(null);
    }

    private void setupVisitSiteItem() {
        visitSitePreference = findPreference(R.string.settings_key_visit_site);
        visitSitePreference.setOnPreferenceClickListener(this);
    }

    private void showBrowserError(String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == ratePreference) {
            Uri uri = Uri.parse(
                    AppStoreHelper.getMarketUrl(
                            context.getApplicationContext()
                    )
            );
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The analytics event is sent before startActivity, so it is recorded even when no
            // activity can open the market URI and ActivityNotFoundException is caught. The survey
            // version key is written only after a successful start.
            try {
                AnalyticsTracker.getInstance().sendRateAppEvent();
                context.startActivity(browserIntent);
                sharedPreferences.edit()
                        .putString("customer_survey_reviewed_on_version", StringUtils.getAppVersionName(context.getApplicationContext()))
                        .apply();
            } catch (ActivityNotFoundException anfe) {
                showBrowserError(uri.toString());
            }
        } else if (preference == visitSitePreference) {
            String visitSiteUrl = context.getString(R.string.termius_web_site);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(visitSiteUrl));
            // This branch resolves the intent first instead of catching ActivityNotFoundException.
            // When nothing handles it, the URL is shown in the error dialog.
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            } else {
                showBrowserError(visitSiteUrl);
            }
        } else if (preference == debugPreference) {
            DebugPanelFragment debugPanelFragment = new DebugPanelFragment();
            // Replaces the content frame and adds the change to the back stack, so Back returns to
            // the settings screen.
            fragmentManager.beginTransaction().replace(R.id.content_frame, debugPanelFragment).addToBackStack(null).commit();
        }
        // Returns false after the action has already run, so the click is not reported as
        // consumed.
        return false;
    }

    @Override
    public void createPreferences() {
        setupRateItem();
        setupVisitSiteItem();
        setupDebugItem();
    }

}
