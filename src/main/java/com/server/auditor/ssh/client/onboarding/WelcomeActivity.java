/*
 * Hosts the welcome layout in an activity locked to portrait on phones, left unlocked on tablets,
 * and fixed to theme mode 1.
 */
package com.server.auditor.ssh.client.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;

public final class WelcomeActivity extends TransparentStatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate, so the orientation is set before the base activity and
        // the layout are created.
        lockOrientationForDevice();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_container);
    }

    private final void lockOrientationForDevice() {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (!getResources().getBoolean(R.bool.isTablet)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(orientation);
    }

    @Override
    protected int getThemeMode() {
        return 1;
    }
}
