/*
 * Builds the onboarding screen model for an integer screen type by choosing a title string, a
 * description string, an image reference, the plan-selection source and a dark-mode flag in one
 * switch, then passing them to the OnboardingScreen constructor. Any type not listed gets the same
 * values as type 100. In every case shown, the flag is true exactly where the image comes from an
 * R.attr theme attribute and false where it is a fixed R.drawable.
 */
package app.data;

import com.server.auditor.ssh.client.R;

import analytics.AnalyticsConstants.ChoosePlanSource;
import onboardingmodels.OnboardingScreen;

public final class OnboardingScreenProvider {

    /**
     * Every branch, including default, assigns all five locals; Java's definite-assignment rule
     * needs that for the constructor call at the end to compile, so a new case must set all five.
     * Example: type 112 yields the pattern-lock title and description, the pattern_lock drawable,
     * PATTERN_LOCK_SCREEN and false.
     */
    public final OnboardingScreen getOnboardingScreen(int type) {
        int imageResId;
        int descriptionResId;
        int titleResId;
        ChoosePlanSource planSource;
        boolean isDarkModeEnable;

        // The case labels are not a contiguous range: 104, 108 to 110 and 113 to 117 have no case
        // and fall through to default.
        switch (type){
            case 100:
                planSource = ChoosePlanSource.STARTUP_SNIPPET;
                titleResId = R.string.onboarding_automation_title;
                descriptionResId = R.string.onboarding_snippets_description;
                // An attribute reference, not a drawable id, so whoever renders it has to resolve
                // it against the current theme; that matches the true dark-mode flag below.
                imageResId = R.attr.onboarding_snippets_image;
                isDarkModeEnable = true;
                break;
            case 111:
                titleResId = R.string.onboarding_dark_full_set_title;
                descriptionResId = R.string.onboarding_dark_full_set_description;
                planSource = ChoosePlanSource.TRY_PREMIUM_SCREEN;
                imageResId = R.drawable.terminal_tools;
                isDarkModeEnable = false;
                break;
            case 112:
                titleResId = R.string.onboarding_dark_pattern_lock_title;
                descriptionResId = R.string.onboarding_dark_pattern_lock_description;
                planSource = ChoosePlanSource.PATTERN_LOCK_SCREEN;
                imageResId = R.drawable.pattern_lock;
                isDarkModeEnable = false;
                break;
            case 118:
                titleResId = R.string.onboarding_serial_connect_title;
                descriptionResId = R.string.onboarding_serial_connect_description;
                planSource = ChoosePlanSource.SERIAL;
                imageResId = R.attr.onboarding_serial_connect_image;
                isDarkModeEnable = true;
                break;
            // Type 119 reuses the title of type 100 but has its own description, image and plan
            // source, so the two screens differ only below the title.
            case 119:
                titleResId = R.string.onboarding_automation_title;
                descriptionResId = R.string.onboarding_snippets_multi_exec_description;
                planSource = ChoosePlanSource.SNIPPETS_MULTI_EXEC;
                imageResId = R.attr.snippets_multi_exec_image;
                isDarkModeEnable = true;
                break;
            case 101:
                titleResId = R.string.onboarding_dark_agent_forwarding_title;
                descriptionResId = R.string.onboarding_dark_agent_forwarding_description;
                planSource = ChoosePlanSource.AGENT_FORWARDING_SCREEN;
                imageResId = R.drawable.agent_forwarding;
                isDarkModeEnable = false;
                break;
            case 102:
                titleResId = R.string.onboarding_dark_host_chaining_title;
                descriptionResId = R.string.onboarding_dark_host_chaining_description;
                planSource = ChoosePlanSource.HOST_CHAINING_SCREEN;
                imageResId = R.attr.host_chain_onboarding_picture;
                isDarkModeEnable = true;
                break;
            case 103:
                titleResId = R.string.onboarding_dark_proxies_title;
                descriptionResId = R.string.onboarding_dark_proxies_description;
                planSource = ChoosePlanSource.PROXIES_SCREEN;
                imageResId = R.drawable.proxies;
                isDarkModeEnable = false;
                break;
            case 105:
                titleResId = R.string.onboarding_dark_sync_title;
                descriptionResId = R.string.onboarding_dark_sync_description;
                planSource = ChoosePlanSource.SYNCHRONIZATION_SCREEN;
                imageResId = R.drawable.sync;
                isDarkModeEnable = false;
                break;
            case 106:
                titleResId = R.string.onboarding_dark_fingerprint_unlock_title;
                descriptionResId = R.string.onboarding_dark_fingerprint_unlock_description;
                planSource = ChoosePlanSource.FINGERPRINT_UNLOCK_SCREEN;
                imageResId = R.drawable.fingerprint_unlock;
                isDarkModeEnable = false;
                break;
            case 107:
                titleResId = R.string.onboarding_dark_environment_variables_title;
                descriptionResId = R.string.onboarding_dark_environment_variables_description;
                planSource = ChoosePlanSource.ENVIRONMENT_VARIABLES_SCREEN;
                imageResId = R.drawable.variables;
                isDarkModeEnable = false;
                break;
            // Repeats case 100 exactly, so an unknown or out-of-range type still returns a
            // complete, valid screen instead of failing.
            default:
                planSource = ChoosePlanSource.STARTUP_SNIPPET;
                titleResId = R.string.onboarding_automation_title;
                descriptionResId = R.string.onboarding_snippets_description;
                imageResId = R.attr.onboarding_snippets_image;
                isDarkModeEnable = true;
                break;
        }

        // The argument order is title, description, image, source, flag, which is not the order
        // the locals are declared in; keep this order if fields are added.
        return new OnboardingScreen(titleResId, descriptionResId, imageResId, planSource, isDarkModeEnable);
    }
}
