/*
 * Shows a connection's colour scheme and font size as one text line and lets a tap change them on
 * a font settings screen. setConfig must come before values are set, and setupFontEditor before a
 * tap does anything, since openFontSettings returns early without a fragment manager or a config.
 * setFontSizeAndColor both writes the scheme into the config and redraws the row. The dialog's
 * listener stores the size first and then calls it, so the redraw shows the new size.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;

import app.fonts.FontSettingsDialog;

/**
 * Editor row for a connection's colour scheme and font size. Values set with merge come from the
 * parent group: they are shown in the hint colour and not written into the config. A tap opens
 * FontSettingsDialog, and its choice is written into the config.
 */
public class FontEditorLayout extends LinearLayout {

    private final TextView valueView;
    /**
     * Read before any colour change, so a value set without merge can go back to the normal colour
     * after a merged one turned it to the hint colour.
     */
    private final ColorStateList defaultTextColors;
    private FragmentManager fragmentManager;
    private ConnectionProperties config;

    public FontEditorLayout(Context context) {
        this(context, null);
    }

    public FontEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView labelView = new TextView(context);
        labelView.setText(R.string.settings_font_title);
        addView(labelView);
        valueView = new TextView(context);
        defaultTextColors = valueView.getTextColors();
        addView(valueView);
        setOnClickListener(v -> openFontSettings());
    }

    public void setupFontEditor(FragmentManager fragmentManager, GroupDBModel group) {
        // Until this is set, taps on the row are ignored.
        this.fragmentManager = fragmentManager;
    }

    public <T extends ConnectionProperties> void setConfig(T config) {
        this.config = config;
    }

    public void setFontSizeAndColor(String colorScheme, boolean merge, String groupTitle) {
        if (!merge && config != null) {
            config.setColorScheme(colorScheme);
        }
        // The size comes from the config, not from the caller; with no config only the scheme is
        // shown.
        Integer fontSize = config != null ? config.getFontSize() : null;
        String text = TextUtils.isEmpty(colorScheme) ? "" : colorScheme;
        if (fontSize != null) {
            // A scheme "Dark" and size 14 give "Dark / 14"; an empty scheme gives "14"; with merge
            // and group "Prod" the first becomes "Dark / 14 (Prod)".
            text = text.isEmpty() ? String.valueOf(fontSize) : text + " / " + fontSize;
        }
        if (merge && !TextUtils.isEmpty(groupTitle)) {
            text = text + " (" + groupTitle + ")";
        }
        valueView.setText(text);
        if (merge) {
            valueView.setTextColor(valueView.getHintTextColors());
        } else {
            valueView.setTextColor(defaultTextColors);
        }
    }

    private void openFontSettings() {
        if (fragmentManager == null || config == null) {
            return;
        }
        FontSettingsDialog dialog = FontSettingsDialog.newInstance(true);
        dialog.setOnFontSelectedListener((fontSize, colorScheme, font) -> {
            config.setFontSize(fontSize);
            // An empty scheme from the dialog keeps the config's current one; merge false writes
            // it back and shows the row in the normal colour.
            setFontSizeAndColor(TextUtils.isEmpty(colorScheme) ? config.getColorScheme() : colorScheme, false, null);
        });
        // The dialog replaces whatever content_frame holds and goes on the back stack, so Back
        // returns to the editor.
        fragmentManager.beginTransaction().replace(R.id.content_frame, dialog).addToBackStack(null).commit();
    }
}
