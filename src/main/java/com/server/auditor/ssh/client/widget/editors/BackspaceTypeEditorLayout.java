/*
 * Edits the backspace type of a HostEditModel through a checkbox, which can also be toggled by
 * tapping the row around it. Every checked change, whether from the row or the box, writes the new
 * value straight into the model passed to setHostEditModel. That model must therefore be set
 * before any change can happen.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.server.auditor.ssh.client.R;

import app.editmodel.HostEditModel;

public class BackspaceTypeEditorLayout extends LinearLayout {

    private final Context context;
    private LinearLayout backspaceTypeLayout;
    private CheckBox backspaceCheckBox;
    private AppCompatTextView labelView;
    private HostEditModel hostEditModel;

    public BackspaceTypeEditorLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BackspaceTypeEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BackspaceTypeEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        View backspaceTypeRoot = LayoutInflater
                .from(context)
                .inflate(R.layout.backspace_type_editor_item_layout, this);

        backspaceTypeLayout = (LinearLayout) backspaceTypeRoot.findViewById(R.id.backspace_type_layout);

        backspaceCheckBox = (CheckBox) backspaceTypeRoot.findViewById(R.id.backspace_type_value);

        labelView = backspaceTypeRoot.findViewById(R.id.backspace_type_label);

        // setBackspaceType calls setChecked again with the value that just fired, which does not
        // fire the listener again, so the two do not loop.
        backspaceCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

        // A tap on the row flips the box, and that flip goes through the same listener and reaches
        // the model.
        backspaceTypeLayout.setOnClickListener(getLayoutClickListener());
    }

    private void toggleCheckBox(View ignored) {
        backspaceCheckBox.setChecked(!backspaceCheckBox.isChecked());
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setBackspaceType(isChecked);
    }

    public void setBackspaceType(Boolean backspaceType) {
        // A null value unchecks the box but is still stored as null in the model, so the model can
        // hold three states while the box shows only two.
        backspaceCheckBox.setChecked(backspaceType != null && backspaceType);
        hostEditModel.backspaceType = backspaceType;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        backspaceCheckBox.setEnabled(enabled);
        backspaceTypeLayout.setEnabled(enabled);
        labelView.setEnabled(enabled);
    }

    private OnClickListener getLayoutClickListener() {
        return this::toggleCheckBox;
    }

    public void setHostEditModel(HostEditModel hostEditModel) {
        this.hostEditModel = hostEditModel;
    }
}
