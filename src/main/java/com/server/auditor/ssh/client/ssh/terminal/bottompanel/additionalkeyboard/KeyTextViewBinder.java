package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

import android.graphics.Color;

/**
 * Shows a key on a KeyTextView. The style is a theme name: names with "Light" get dark text on a
 * light key, the others light text on a dark key.
 */
public final class KeyTextViewBinder {

    private KeyTextViewBinder() {
    }

    public static void applyTheme(String style, KeyTextView view) {
        applyStyle(style, view);
    }

    public static void applyStyle(String style, KeyTextView view) {
        boolean light = style == null || style.contains("Light");
        view.setTextColor(light ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(light ? Color.LTGRAY : Color.DKGRAY);
    }

    /** The key's name is its text and, with its code, its tag; selected marks the key chosen. */
    public static void bindKey(String style, KeyTextView view, String name, int code, boolean selected) {
        view.setText(name);
        view.setTag(new KeyTag(name, code));
        view.setSelected(selected);
        view.reset();
        applyStyle(style, view);
    }
}
