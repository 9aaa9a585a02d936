/*
 * Maps a released key to an app shortcut and reports whether it consumed the key. It calls back
 * into the HotkeyHost for strings, tab titles, views and screen actions. It posts toast or help
 * events on the shared SharedInstanceHolder bus to announce what the hotkey did. Only key-up
 * events are handled; any other action returns false.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.SharedInstanceHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

public class HotkeyHandler {

    /**
     * Implemented by the screen that receives hotkeys; it supplies strings, tab titles, views and
     * the settings and quick-connect actions.
     */
    public interface HotkeyHost {
        @NonNull String getStringRes(int resId);

        String getTabTitle(int tabIndex);

        String getCurrentTabTitle();

        View findViewById(int viewId);

        boolean isSidePanelOpen();

        void openSettings();

        void openQuickConnect();
    }

    /**
     * Carries no data; it is posted when N is released.
     */
    public static class ShortcutHelpEvent {
    }

    /**
     * Returns true when the key is consumed. F and S return true even when their view is missing
     * or hidden, so the key is still swallowed.
     */
    boolean handleKeyEvent(HotkeyHost ctx, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_M:
                // M only announces the side-panel shortcut while the panel is closed; it never
                // opens the panel here, yet it always consumes the key.
                if (!ctx.isSidePanelOpen()) {
                    SharedInstanceHolder.getInstance().post(
                            new SshNavigationDrawerActivity.HotkeysToastEvent(
                                    ctx.getStringRes(R.string.hotkey_toast_open_side_panel)));
                }
                return true;
            case KeyEvent.KEYCODE_T:
                ctx.openQuickConnect();
                SharedInstanceHolder.getInstance().post(
                        new SshNavigationDrawerActivity.HotkeysToastEvent(
                                ctx.getStringRes(R.string.hotkey_toast_quickconnect)));
                return true;
            case KeyEvent.KEYCODE_N:
                SharedInstanceHolder.getInstance().post(new ShortcutHelpEvent());
                return true;
            case KeyEvent.KEYCODE_SLASH:
                ctx.openSettings();
                return true;
            case KeyEvent.KEYCODE_F: {
                View searchView = ctx.findViewById(R.id.search);
                if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                    searchView.performClick();
                    SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(
                            ctx.getStringRes(R.string.hotkey_toast_find)));
                }
                return true;
            }
            case KeyEvent.KEYCODE_S: {
                View saveView = ctx.findViewById(R.id.save);
                if (saveView != null && saveView.getVisibility() == View.VISIBLE) {
                    saveView.performClick();
                    SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(
                            ctx.getStringRes(R.string.hotkey_toast_save)));
                }
                return true;
            }
            case KeyEvent.KEYCODE_0: {
                // With tab switching disabled, 0 returns false so the key is left for other
                // handlers.
                if (AppStorage.getInstance().isTabSwitchHotkeyEnabled()) {
                    String text = ctx.getStringRes(R.string.hotkey_switch_to_the) + " " + ctx.getCurrentTabTitle();
                    SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(text));
                    return true;
                }
                return false;
            }
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9: {
                // KEYCODE_1 to KEYCODE_9 are consecutive, so key 1 gives index 0 and key 9 gives
                // index 8. Only the toast is posted here, using whatever title the host returns
                // for that index.
                int tabIndex = keyEvent.getKeyCode() - KeyEvent.KEYCODE_1;
                String title = ctx.getTabTitle(tabIndex);
                String text = ctx.getStringRes(R.string.hotkey_switch_to_the) + " " + title;
                SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(text));
                return true;
            }
        }

        return false;
    }

}
