/*
 * Hosts the app-update screen in a nav host, locked to portrait on phones and themed from the
 * stored setting.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.util.ThemeUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

public final class UpdateInfoActivity extends TransparentStatusBarActivity {
    private final void requestPortraitOnPhones() {
        Resources oResources = this.getResources();
        if (!oResources.getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestPortraitOnPhones();
        // The theme is applied here and again in the superclass onCreate, which uses getThemeMode
        // and so reads the same stored value.
        ThemeUtils.applyTheme(this, AppStorage.getInstance().getThemeMode());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_update_info);

        NavController nNavController = Navigation.findNavController(this, R.id.main_content);
        nNavController.getGraph().setStartDestination(R.id.updateTheAppFragment);
        nNavController.navigate(R.id.updateTheAppFragment);
    }

    /**
     * The body is empty and does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
