/*
 * Base activity that applies the theme before the superclass creates the window, then lets content
 * draw under a transparent status bar. getThemeMode supplies the theme value for both steps, and
 * subclasses can override it. The static Companion holds the window helpers, including
 * applyStatusBarStyle, which picks the icon contrast either from the theme or from a given
 * background color.
 */
package com.server.auditor.ssh.client.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import app.util.ThemeUtils;

import com.server.auditor.ssh.client.app.AppStorage;

public abstract class TransparentStatusBarActivity extends InAppMessageRouterActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated later pick it up.
        ThemeUtils.applyTheme(this, this.getThemeMode());
        super.onCreate(savedInstanceState);

        Companion.applyTransparentStatusBar(Companion, this, this.getThemeMode());
    }

    protected int getThemeMode() {
        return AppStorage.getInstance().getThemeMode();
    }

    public static final class Companion {
        private Companion() {
        }

        private final void setupTransparentStatusBar(AppCompatActivity activity, int nThemeMode) {
            Window oStatusBarWindow = activity.getWindow();

            // Drawing system bar backgrounds must be on, and translucent status must be off, for
            // setStatusBarColor to take effect.
            setWindowFlag(oStatusBarWindow, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, true);

            Window oStatusBarWindow1 = activity.getWindow();
            setWindowFlag(oStatusBarWindow1, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the transparent
            // status bar, while the light flag decides the icon color.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    getLightStatusBarFlag(nThemeMode) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        private final void setWindowFlag(Window oActivityWindow, int nFlag, boolean nOn) {
            WindowManager.LayoutParams nParams = oActivityWindow.getAttributes();

            // Read-modify-write of the window flags: with flags 0b0110 and nFlag 0b0100, turning
            // the flag off gives 0b0010 and turning it on leaves 0b0110.
            if (nOn) {
                nParams.flags = nParams.flags | nFlag;
            } else {
                nParams.flags = nParams.flags & ~nFlag;
            }
            oActivityWindow.setAttributes(nParams);
        }

        public final void applyStatusBarStyle(AppCompatActivity activity, int nThemeMode, boolean isThemedStatusBarColor, int nStatusBarColor) {
            int nLightStatusBarFlagWithColor = 0;
            if (isThemedStatusBarColor) {
                nLightStatusBarFlagWithColor = getLightStatusBarFlag(nThemeMode);
            } else {
                nLightStatusBarFlagWithColor = getStatusBarFlagForColor(nStatusBarColor);
            }

            // setSystemUiVisibility replaces the whole value, so flags set earlier on the decor
            // view are not kept.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    nLightStatusBarFlagWithColor | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        public static final void applyTransparentStatusBar(Companion companion, AppCompatActivity activity, int nThemeMode) {
            companion.setupTransparentStatusBar(activity, nThemeMode);
        }

        private final boolean isDarkColor(int nColor) {
            // Darkness is one minus relative luminance: black (luminance 0) gives 1 and counts as
            // dark, white gives 0, and exactly 0.5 still counts as dark.
            double nDarkness = 1 - ColorUtils.calculateLuminance(nColor);
            return nDarkness >= 0.5d;
        }

        private final int getStatusBarFlagForColor(int nColor) {
            // Dark backgrounds get no flag and keep light icons, while light backgrounds get the
            // flag for dark icons.
            return isDarkColor(nColor) ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // Dark status bar icons are used only for theme 0
        public final int getLightStatusBarFlag(int nThemeMode) {
            return (nThemeMode == 0) ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        }
    }
}
