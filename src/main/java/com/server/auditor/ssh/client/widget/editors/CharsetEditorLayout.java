package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;

import java.nio.charset.Charset;

/**
 * Editor row for a connection's charset. A value set with merge comes from the parent group: it
 * is shown in the hint colour and not written into the config. A tap lists the charsets the
 * device supports, and the chosen one is written into the config.
 */
public class CharsetEditorLayout extends LinearLayout {

    private final TextView valueView;
    private final View underline;
    private final ColorStateList defaultTextColors;
    private ConnectionProperties config;

    public CharsetEditorLayout(Context context) {
        this(context, null);
    }

    public CharsetEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView labelView = new TextView(context);
        labelView.setText(R.string.charset_editor_label);
        addView(labelView);
        valueView = new TextView(context);
        defaultTextColors = valueView.getTextColors();
        addView(valueView);
        underline = new View(context);
        underline.setBackgroundColor(valueView.getCurrentHintTextColor());
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setOnClickListener(v -> chooseCharset());
    }

    /** The list opens as a dialog, so neither the fragment manager nor the group is kept. */
    public void setupCharsetEditor(FragmentManager fragmentManager, GroupDBModel group) {
    }

    public void setUnderlineVisible(boolean visible) {
        underline.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T extends ConnectionProperties> void setConfig(T config) {
        this.config = config;
    }

    public void setCharset(String charset, boolean merge, String groupTitle) {
        if (!merge && config != null) {
            config.setCharset(charset);
        }
        String text = TextUtils.isEmpty(charset) ? "" : charset;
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

    private void chooseCharset() {
        if (config == null) {
            return;
        }
        String[] names = Charset.availableCharsets().keySet().toArray(new String[0]);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.charset_editor_label)
                .setItems(names, (dialog, which) -> setCharset(names[which], false, null))
                .show();
    }
}
