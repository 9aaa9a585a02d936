/*
 * Edits the agent forwarding flag of an SshProperties object through a single checkbox, and shows
 * an inherited value when a parent configuration turns the flag on. Without pro mode and an active
 * subscription, the checkbox is disabled, a premium label is shown, and the config methods return
 * before touching the checkbox. setConfig, setMergedConfig and clearMergedConfig set the
 * userEdited and ignoreChange flags, and the checkbox listener updates them. Together these flags
 * decide in saveToConfig whether the checkbox is written back. setMergedConfig, clearMergedConfig
 * and saveToConfig read the properties stored by setConfig, so setConfig must run first.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.models.properties.SshProperties;

public class AgentForwardingEditorLayout extends ConstraintLayout {

    private SshProperties sshProperties;

    private LinearLayout inheritedTitleLayout;
    private AppCompatTextView inheritedTitle;
    AppCompatTextView agentForwardingTitle;
    private TextView premiumTitle;
    private CheckBox useAgentForwardingCheckBox;

    private boolean userEdited = true;
    private boolean ignoreChange = true;
    /**
     * Becomes true only when setMergedConfig applies an inherited value; clearMergedConfig resets
     * it to false.
     */
    private Boolean inheritedUseAgentForwarding = false;
    private String inheritedValueText;

    {
        // The initializer runs before each constructor body, so the listener already exists when
        // init registers it.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While ignoreChange is false, a change only re-arms the flag, so the change made
                // by a config method is not counted as an edit. setChecked fires this only when
                // the state really changes; if a config call leaves the box as it was, the next
                // change is the one that gets consumed.
                if (!ignoreChange) {
                    ignoreChange = true;
                } else {
                    userEdited = true;
                    setInheritedLayoutVisibility(isChecked);
                }
            }
        };
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public AgentForwardingEditorLayout(Context context) {
        super(context);
        init(context);
    }

    public AgentForwardingEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AgentForwardingEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ConstraintLayout rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.agent_forwarding_editor_item_layout, this);

        inheritedTitleLayout = (LinearLayout) rootLayout.findViewById(R.id.inherited_title_af_layout);
        inheritedTitle = (AppCompatTextView) rootLayout.findViewById(R.id.inherited_af_title);

        agentForwardingTitle = (AppCompatTextView) rootLayout.findViewById(R.id.title_agent_forwarding);
        premiumTitle = (TextView) rootLayout.findViewById(R.id.premium_title);

        useAgentForwardingCheckBox = (CheckBox) rootLayout.findViewById(R.id.checkbox_use_agent_forwarding);
        useAgentForwardingCheckBox.setSaveEnabled(true);
        useAgentForwardingCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        updatePremiumState();
    }

    /**
     * The settings are read on every call, so setEnabled reapplies the current premium state.
     */
    private void updatePremiumState() {
        if (!AppSettings.getInstance().isProModeEnabled() || !AppSettings.getInstance().isProSubscriptionActive()) {
            premiumTitle.setVisibility(VISIBLE);

            TypedArray ta = agentForwardingTitle.getContext().obtainStyledAttributes(new int[]{R.attr.clickableLayoutDescriptionColor});
            agentForwardingTitle.setHintTextColor(ta.getInt(0, 0));
            ta.recycle();

            useAgentForwardingCheckBox.setEnabled(false);
        } else {
            // This branch does not re-enable the checkbox; setEnabled does that before calling
            // this method.
            premiumTitle.setVisibility(GONE);
        }
    }

    private void hideInheritedLayout() {
        this.inheritedTitleLayout.setVisibility(GONE);
    }

    private void showInheritedValue(String value) {
        this.inheritedTitle.setText(value);
        this.inheritedTitleLayout.setVisibility(VISIBLE);
    }

    private void setInheritedLayoutVisibility(boolean isChecked) {
        // The inherited label returns only if an inherited value was applied, the box is checked,
        // and there is text to show.
        if (inheritedUseAgentForwarding && isChecked && inheritedValueText != null) {
            showInheritedValue(inheritedValueText);
        } else {
            hideInheritedLayout();
        }
    }

    public void setConfig(SshProperties sshProperties) {
        userEdited = true;
        ignoreChange = false;
        this.sshProperties = sshProperties;
        // Without premium the properties are still stored, but the checkbox keeps its current
        // state.
        if (!AppSettings.getInstance().isProModeEnabled() || !AppSettings.getInstance().isProSubscriptionActive()) {
            return;
        }
        useAgentForwardingCheckBox.setChecked(this.sshProperties.isUseAgentForwarding());
    }

    public void setMergedConfig(SshProperties config, String inheritedValue) {
        userEdited = false;
        ignoreChange = false;
        if (!AppSettings.getInstance().isProModeEnabled() || !AppSettings.getInstance().isProSubscriptionActive()) {
            return;
        }

        // The merge applies only when the host's own flag is off and the parent's flag is on.
        // Example: own false and parent true checks the box. The listener consumes that change,
        // leaving userEdited false, ignoreChange true and inheritedUseAgentForwarding true, so
        // saveToConfig writes nothing until the user toggles the box.
        Boolean currentValue = sshProperties.isUseAgentForwarding();
        if (!currentValue && config.isUseAgentForwarding()) {
            inheritedValueText = inheritedValue;
            inheritedUseAgentForwarding = config.isUseAgentForwarding();
            useAgentForwardingCheckBox.setChecked(config.isUseAgentForwarding());
            showInheritedValue(inheritedValue);
        }
    }

    public void clearMergedConfig() {
        userEdited = true;
        ignoreChange = false;
        inheritedUseAgentForwarding = false;
        if (!AppSettings.getInstance().isProModeEnabled() || !AppSettings.getInstance().isProSubscriptionActive()) {
            return;
        }
        // Restores the host's own value. If that changes the box, the listener consumes the
        // change, because ignoreChange was just set to false.
        useAgentForwardingCheckBox.setChecked(sshProperties.isUseAgentForwarding());
        hideInheritedLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        useAgentForwardingCheckBox.setEnabled(enabled);
        agentForwardingTitle.setEnabled(enabled);
        premiumTitle.setEnabled(enabled);
        // This runs after the generic enabling, so without premium the checkbox ends up disabled
        // even when enabled is true.
        updatePremiumState();
    }

    /**
     * Lifts only the view-level premium lock; setConfig and the merge methods still check the
     * settings.
     */
    public void enableEditing() {
        premiumTitle.setVisibility(GONE);
        useAgentForwardingCheckBox.setEnabled(true);
    }

    /**
     * Writes the checkbox when userEdited is true, or when ignoreChange is true and no inherited
     * value was applied. It skips the write while both are false, or while an applied inherited
     * value has not been edited.
     */
    public void saveToConfig() {
        // Example: after setConfig, userEdited is true and the box is written. After an applied
        // merge that the user has not toggled, userEdited is false and inheritedUseAgentForwarding
        // is true, so the stored value stays unchanged.
        if (userEdited || (ignoreChange && !inheritedUseAgentForwarding)) {
            sshProperties.setUseAgentForwarding(useAgentForwardingCheckBox.isChecked());
        }
    }
}
