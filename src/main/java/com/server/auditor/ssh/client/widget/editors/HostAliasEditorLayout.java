/*
 * Builds the label field of the host editor in code and reports every change through a callback
 * with no arguments, so the owner reads getAlias itself. Enabled state and focus calls are passed
 * to the inner field rather than handled by the wrapper.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import app.util.SimpleTextWatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The host editor's label row: one text field whose changes are reported after each edit. */
public class HostAliasEditorLayout extends LinearLayout {

    private final TextInputEditText aliasEditText;
    /**
     * Null until set; edits made before then are not reported.
     */
    private Function0<Unit> onAfterTextChanged;

    public HostAliasEditorLayout(Context context) {
        this(context, null);
    }

    public HostAliasEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextInputLayout inputLayout = new TextInputLayout(context);
        inputLayout.setHint(context.getString(R.string.host_alias_hint));
        aliasEditText = new TextInputEditText(inputLayout.getContext());
        // A fixed id lets the framework save and restore the field's text when the view is
        // recreated.
        aliasEditText.setId(R.id.alias_edit_text);
        aliasEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputLayout.addView(aliasEditText);
        addView(inputLayout);
        aliasEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onAfterTextChanged != null) {
                    onAfterTextChanged.invoke();
                }
            }
        });
    }

    public String getAlias() {
        // Trimmed, so "  web  " gives "web"; null text gives "".
        return aliasEditText.getText() == null ? "" : aliasEditText.getText().toString().trim();
    }

    public void setAlias(String alias) {
        // setText also fires afterTextChanged, so the callback runs for values set in code too.
        aliasEditText.setText(alias);
    }

    public void setOnAfterTextChanged(Function0<Unit> onAfterTextChanged) {
        this.onAfterTextChanged = onAfterTextChanged;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        aliasEditText.setEnabled(enabled);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus goes straight to the text field, and its result is returned.
        return aliasEditText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        // Only the field's focus is cleared; the wrapper's own clearFocus is not called.
        aliasEditText.clearFocus();
    }
}
