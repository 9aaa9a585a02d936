/*
 * Shows and edits the Mosh settings of an SSH property set: a checkbox turns Mosh on or off and
 * reveals a text field for the server command. setConfig binds the properties being edited,
 * setMergeConfig can then overlay inherited properties, refresh rebinds the current properties and
 * drops any inherited overlay, and applyToConfig writes the widget state back. The flags
 * commandDirty and suppressChange are shared between the checkbox listener, the text watchers and
 * applyToConfig to decide whether a write-back is needed. An extra watcher shows the inherited
 * command above the field only while the field is empty.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.ArrayList;

public class MoshEditorLayout extends LinearLayout {
    private Context context;
    private LinearLayout inheritedTitleLayout;
    private AppCompatTextView inheritedTitle;
    private TextView learnMoreLink;
    private CheckBox useMoshCheckBox;
    private MaterialEditText commandEditText;
    private AppCompatTextView title;
    private TextInputLayout animatedLayout;
    /**
     * Properties read by setConfig and refresh and written by applyToConfig; refresh,
     * applyToConfig and setMergeConfig dereference it, so setConfig must run first.
     */
    private SshProperties config;
    /**
     * Inherited properties. Besides setMergeConfig, showEditor reads this to decide whether the
     * inherited title may appear, and refresh resets it to null.
     */
    private SshProperties mergeConfig;
    /**
     * Trimmed command captured at construction and after setConfig fills the field; the
     * focus-guarded watcher compares typed text against it.
     */
    private String originalCommand;
    /**
     * Watchers added by setMergeConfig, kept so clearTextWatchers can remove them from the field
     * again.
     */
    private ArrayList<TextWatcher> textWatchers = new ArrayList<>();
    /**
     * Text shown in the inherited title whenever the command field is empty while the inherited
     * watcher is attached.
     */
    private String mergeHint = "";

    // flag which is responsible for get actual dirty value of check state and edittext content
    private boolean commandDirty = true;

    // we need to suppress onCheckedListener change because it triggers every time we set config property
    private boolean suppressChange = true;
    // editText has focus
    private boolean focused = false;

    /**
     * Added by setMergeConfig: an empty field shows the inherited hint line, and any typed text
     * hides it. setMergeConfig also calls it directly once to match the current text.
     */
    private final TextWatcher inheritedTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) return;
            if (s.length() == 0) {
                if (commandEditText != null && inheritedTitle != null) {
                    showInheritedCommand(mergeHint);
                }
            } else {
                if (commandEditText != null) {
                    hideInheritedTitle();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public MoshEditorLayout(Context context) {
        super(context);
        init(context);
    }

    public MoshEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoshEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // view is this layout itself.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mosh_editor_item_layout, this);
        inheritedTitleLayout = view.findViewById(R.id.inherited_title_mosh_layout);
        inheritedTitle = view.findViewById(R.id.inherited_mosh_title);
        learnMoreLink = view.findViewById(R.id.mosh_learn_more_link);
        useMoshCheckBox = view.findViewById(R.id.checkbox_use_mosh);
        useMoshCheckBox.setSaveEnabled(true);
        title = view.findViewById(R.id.mosh_title);
        commandEditText = view.findViewById(R.id.mosh_command_edit_text);
        commandEditText.setSaveEnabled(true);

        animatedLayout = view.findViewById(R.id.mosh_editor_animated_layout);
        // The field is read right after inflation, before any config is bound; setConfig replaces
        // this value later.
        originalCommand = getCommandText();
        commandEditText.setOnFocusChangeListener(this::onFocusChanged);
        commandEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // while editText has focus and its text is same as mosh original command text, that means there is not real change
                if (focused) {
                    // Only edits made while focused update the flag, so the setText calls from
                    // setConfig, refresh and setMergeConfig leave it alone. Typing back exactly
                    // the original command clears it again.
                    commandDirty = !s.toString().equals(originalCommand);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindListeners();
    }

    /**
     * When suppressChange is false, as setConfig, refresh and setMergeConfig leave it, the first
     * callback only re-arms it and does not mark the command dirty. Later toggles set
     * commandDirty. setChecked calls back only when the checked state changes, so with an
     * unchanged state the flag stays false.
     */
    private void onUseMoshChanged(CompoundButton v, boolean isChecked) {
        if (!suppressChange) {
            suppressChange = true;
        } else {
            commandDirty = true;
        }

        // The command field is editable only while Mosh is checked; setEnabled on the layout can
        // later override this.
        commandEditText.setEnabled(isChecked);
        if (isChecked) {
            showEditor();
        } else {
            hideEditor();
        }
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        focused = hasFocus;
    }

    private void bindListeners() {
        useMoshCheckBox.setOnCheckedChangeListener(this::onUseMoshChanged);
        learnMoreLink.setOnClickListener(this::openWebsite);
    }

    /**
     * Opens the Mosh link from resources in a viewer. When no activity can handle the link, it
     * shows the link text in a dialog.
     */
    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String moshWebSite = view.getContext().getString(R.string.mosh_website_link);
        intent.setData(Uri.parse(moshWebSite));
        // resolveActivity returns null when no installed app handles the link.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(moshWebSite)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Removes every watcher recorded by setMergeConfig from the field and hides the inherited
     * title. After this, setText("") no longer brings the hint line back.
     */
    private void clearTextWatchers() {
        if (textWatchers != null) {
            for (TextWatcher textWatcher : textWatchers) {
                commandEditText.removeTextChangedListener(textWatcher);
            }
            textWatchers.clear();
        }
        hideInheritedTitle();
    }

    /**
     * Returns the field's trimmed text, or "" when the field holds no Editable.
     */
    private String getCommandText() {
        String text;
        Editable editable = commandEditText.getText();
        if (editable != null) {
            text = editable.toString().trim();
        } else {
            text = "";
        }
        return text;
    }

    private void showInheritedCommand(String commandHint) {
        inheritedTitle.setText(commandHint);
        if (inheritedTitleLayout.getVisibility() != View.VISIBLE) {
            inheritedTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideInheritedTitle() {
        if (inheritedTitleLayout.getVisibility() != View.GONE) {
            inheritedTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the inherited title too, so nothing about the command shows while Mosh is off.
     */
    private void hideEditor() {
        animatedLayout.setVisibility(View.GONE);
        commandEditText.setVisibility(View.GONE);
        inheritedTitleLayout.setVisibility(View.GONE);
    }

    /**
     * The inherited title appears only while an inherited config is set and the field is empty;
     * typed text keeps it hidden.
     */
    private void showEditor() {
        animatedLayout.setVisibility(View.VISIBLE);
        commandEditText.setVisibility(View.VISIBLE);
        if (mergeConfig != null && commandEditText.length() == 0) {
            inheritedTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the stored config and drops the inherited overlay. Watchers are removed before the
     * field is cleared so the inherited watcher cannot show its hint again. The hint resets to the
     * default Mosh command hint.
     */
    public void refresh() {
        commandDirty = true;
        suppressChange = false;
        useMoshCheckBox.setChecked(config.isUseMosh());
        clearTextWatchers();
        commandEditText.setHint(R.string.hint_mosh_command);
        commandEditText.setText("");
        useMoshCheckBox.setEnabled(isEnabled());
        mergeConfig = null;
        // Filling the field after showEditor means mergeConfig is already null, so the inherited
        // title stays hidden.
        if (config.isUseMosh()) {
            showEditor();
            commandEditText.setText(config.getMoshServerCommand());
        } else {
            hideEditor();
        }
    }

    /**
     * Writes back only when the command is dirty or the suppress flag is armed, so an untouched
     * inherited overlay can leave config unchanged.
     */
    public void applyToConfig() {
        if ((commandDirty || suppressChange)) {
            config.setUseMosh(useMoshCheckBox.isChecked());
            // A cleared checkbox stores a null command. A checked one stores the trimmed field
            // text, which may be "".
            config.setMoshServerCommand(useMoshCheckBox.isChecked() ? getCommandText() : null);
        }
    }

    /**
     * Binds the properties to edit; setMergeConfig and refresh depend on it. Marking dirty first
     * means an immediate applyToConfig writes the shown values back.
     */
    public void setConfig(SshProperties config) {
        // when we anyway going to call setChecked we need to suppress our checkListener
        commandDirty = true;
        suppressChange = false;
        this.config = config;
        useMoshCheckBox.setChecked(config.isUseMosh());
        useMoshCheckBox.setEnabled(isEnabled());
        if (this.config.isUseMosh()) {
            showEditor();
            commandEditText.setText(this.config.getMoshServerCommand());
            // Taken after setText, so later focused edits are measured against the stored command
            // in trimmed form.
            originalCommand = getCommandText();
        } else {
            hideEditor();
        }
    }

    /**
     * Passes the state on to the checkbox, command field and title. The checkbox's enabled state
     * is read back from isEnabled in setConfig, refresh and setMergeConfig.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        useMoshCheckBox.setEnabled(enabled);
        commandEditText.setEnabled(enabled);
        title.setEnabled(enabled);
    }

    /**
     * Overlays inherited properties. A null mergeConfig only stores the null and the hint. When
     * the inherited set uses Mosh, the checkbox is forced on and locked, and the inherited command
     * becomes the field hint.
     */
    public void setMergeConfig(SshProperties mergeConfig, String mergeHint) {
        this.mergeConfig = mergeConfig;
        this.mergeHint = mergeHint;

        if (mergeConfig != null) {

            // when we anyway going to call setChecked we need to suppress our checkListener
            commandDirty = false;
            suppressChange = false;

            useMoshCheckBox.setEnabled(isEnabled());
            // When the inherited properties do not use Mosh, the checkbox stays as setConfig left
            // it and no watcher is added.
            if (!mergeConfig.isUseMosh()) {
                return;
            }
            useMoshCheckBox.setChecked(mergeConfig.isUseMosh());
            // Locked after checking, so the user cannot turn off Mosh that the inherited
            // properties turn on.
            useMoshCheckBox.setEnabled(false);
            if (mergeConfig.isUseMosh()) {
                showEditor();
                String mergeValue = mergeConfig.getMoshServerCommand();
                // Own properties without Mosh leave the field empty, so only the inherited command
                // shows, as a hint.
                if (!config.isUseMosh()) {
                    commandEditText.setText("");
                }
                commandEditText.setHint(mergeValue);
                commandEditText.addTextChangedListener(inheritedTextWatcher);
                textWatchers.add(inheritedTextWatcher);
                // Called by hand so the inherited title matches the current text at once;
                // otherwise it would only change on the next edit.
                inheritedTextWatcher.onTextChanged(commandEditText.getText(), 0, 0, 0);
            } else {
                hideEditor();
            }
        }
    }
}
