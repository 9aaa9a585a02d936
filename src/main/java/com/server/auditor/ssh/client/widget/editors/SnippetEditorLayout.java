/*
 * Edits the startup snippet of a host or group config inside a form: it shows the chosen snippet,
 * lets the user pick one from a list screen, and lets them detach it. The picker fragment replaces
 * the content frame and calls back with the chosen item, which is written into the config and
 * shown in normal colors. When the config has no snippet of its own, the snippet resolved from the
 * parent group can be shown instead, in hint colors and with an inherited-group title, without
 * being written into the config. setConfig and setFragmentManagerAndGroup must be called before
 * any snippet is set or the picker is opened, because those paths read both fields.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.snippets.interactors.SnippetScriptParser;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import java.util.List;

import snippets.ui.PackageItemListFragment;

import app.util.ThemeUtils;

import hostconfig.GroupSshPropertiesResolver;

import animation.ProxyAnimation;

import app.snippets.model.SnippetStructureType;

public class SnippetEditorLayout extends ConstraintLayout {

    private final Context context;
    private FragmentManager fragmentManager;
    /**
     * Parent group of the edited item, or null; when present, detaching a snippet falls back to
     * showing this group's resolved snippet.
     */
    private GroupDBModel group;
    /**
     * Config whose startup snippet this widget reads and writes; only non-merge updates write to
     * it.
     */
    private ConnectionProperties config;

    private ConstraintLayout rootLayout;
    private ConstraintLayout snippetLayout;
    private TextView inheritedTitleView;
    private RelativeLayout flipAnimationLayout;
    private AppCompatTextView snippetTextView;
    private ImageButton attachButton;
    private ImageButton detachButton;
    private TextView fieldLabel;
    private LinearLayout inheritedTitleLayout;
    private final SnippetScriptParser scriptParser = new SnippetScriptParser(AppStorage.getInstance());
    /**
     * Captured right after inflation so the normal color can be restored after a merged snippet
     * was drawn in hint colors.
     */
    ColorStateList defaultTextColors;
    private TextView premiumTitle;

    public SnippetEditorLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SnippetEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SnippetEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // rootLayout is this widget itself.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.snippet_editor_item_layout, this);

        inheritedTitleLayout =  rootLayout.findViewById(R.id.inherited_title_snippet_layout);
        inheritedTitleView = rootLayout.findViewById(R.id.inherited_snippet_title);
        snippetLayout = rootLayout.findViewById(R.id.ssh_snippet_layout);
        fieldLabel = rootLayout.findViewById(R.id.snippet_field_label);
        snippetTextView = rootLayout.findViewById(R.id.ssh_snippet_text_view);
        premiumTitle = rootLayout.findViewById(R.id.premium_title);
        flipAnimationLayout = rootLayout.findViewById(R.id.ssh_flip_animation_snippet_layout);
        attachButton = rootLayout.findViewById(R.id.ssh_attach_snippet_button);
        detachButton = rootLayout.findViewById(R.id.ssh_detach_snippet_button);
        defaultTextColors = snippetTextView.getTextColors();
        // Without login plus active pro mode, the attach button only opens onboarding, and the row
        // and detach button get no click handler.
        boolean hasPaidFeatures = AppStorage.getInstance().isLoggedIn() && AppStorage.getInstance().isProModeActive();
        if (hasPaidFeatures) {
            premiumTitle.setVisibility(GONE);
            SnippetClickListener snippetClickListener = new SnippetClickListener();
            snippetLayout.setOnClickListener(snippetClickListener);
            attachButton.setOnClickListener(snippetClickListener);
            detachButton.setOnClickListener(snippetClickListener);
        } else {
            premiumTitle.setVisibility(VISIBLE);
            int[] attrs = {R.attr.clickableLayoutDescriptionColor};
            // Reads the theme's description color so the label hint matches other clickable rows
            // in the locked state.
            TypedArray ta = fieldLabel.getContext().obtainStyledAttributes(attrs);
            fieldLabel.setHintTextColor(ta.getInt(0, 0));
            ta.recycle();
            attachButton.setBackgroundResource(R.drawable.circle_btn_inactive);
            attachButton.setOnClickListener(v -> startOnboarding(v));
        }
    }

    private static void startOnboarding(View view) {
        Activity activity = (Activity) view.getContext();
        OnboardingActivity.start(activity, 100);
    }

    /**
     * Opens the snippet list on top of the form and adds it to the back stack; onSnippetChosen
     * later pops it to return here.
     */
    protected void openSnippetPicker() {
        PackageItemListFragment packageItemListFragment = new PackageItemListFragment();
        packageItemListFragment.setArguments(new Bundle());
        packageItemListFragment.setSelectionCallback((snippetItem) -> onSnippetChosen(snippetItem));
        fragmentManager.beginTransaction().replace(R.id.content_frame, packageItemListFragment).addToBackStack(null).commit();
    }

    /**
     * Stores the pick directly in the config (merge false) and animates the buttons, then closes
     * the picker screen.
     */
    private void onSnippetChosen(SnippetItem item) {
        final boolean merge = false;
        setStartupSnippet(item, merge, true, "");
        fragmentManager.popBackStack();
    }

    /**
     * Passes the enabled state to each child control as well, since disabling a ViewGroup doesn't
     * disable its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        attachButton.setEnabled(enabled);
        detachButton.setEnabled(enabled);
        fieldLabel.setEnabled(enabled);
        snippetLayout.setEnabled(enabled);
        snippetTextView.setEnabled(enabled);
    }

    private class SnippetClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            final boolean merge = false;
            final boolean animate = true;

            int id = view.getId();
            // Detaching clears the config's own snippet first, so the following group lookup is no
            // longer blocked by the early return in setMergeStartupSnippet.
            if (id == R.id.ssh_detach_snippet_button) {
                setStartupSnippet(null, merge, animate, "");
                if (group != null)
                    applyGroupStartupSnippet();
            } else if (id == R.id.ssh_attach_snippet_button || id == R.id.ssh_snippet_layout) {
                openSnippetPicker();
            }
        }
    }

    private void hideInheritedTitle() {
        inheritedTitleLayout.setVisibility(GONE);
    }

    private void showInheritedTitle(String title) {
        inheritedTitleView.setText(title);
        inheritedTitleLayout.setVisibility(VISIBLE);
    }

    /**
     * Resolves the SSH properties inherited along the group chain and shows that group's startup
     * snippet as merged, read-only content.
     */
    private void applyGroupStartupSnippet() {
        SnippetItem groupStartupSnippet = GroupSshPropertiesResolver.resolveSshProperties(group.getIdInDatabase())
                .getStartupSnippet();
        setMergeStartupSnippet(groupStartupSnippet);
    }

    public <T extends ConnectionProperties> void setConfig(T hostDBModelConfig) {
        config = hostDBModelConfig;
    }

    public void setFragmentManagerAndGroup(FragmentManager fragmentManager, GroupDBModel group) {
        this.fragmentManager = fragmentManager;
        this.group = group;
    }

    /**
     * Shows an inherited snippet only; it returns at once if the config already holds its own
     * snippet, so an explicit choice is never hidden by the group's.
     */
    public void setMergeStartupSnippet(SnippetItem startupSnippet) {
        final boolean merge = true;

        if (config.getStartupSnippet() != null || (config != null && config.getStartupSnippet() != null)) {
            return;
        }

        String groupTitle = group != null ? group.getTitle() : "";
        setStartupSnippet(startupSnippet, merge, false, groupTitle);
    }
    
    /**
     * Two paths: merged display (merge true and a snippet given) only paints text in hint colors
     * and may show the inherited title, leaving config, tag and buttons untouched; otherwise the
     * view is reset, a non-merge call writes the snippet (possibly null) into the config, and the
     * buttons switch state. A merge call with a null snippet falls through to the reset path but
     * skips the config write, which clears the text.
     */
    public void setStartupSnippet(SnippetItem startupSnippet, boolean merge,
                                  boolean animate, String groupTitle) {
        Editable text;

        if (merge && startupSnippet != null) {
            // A null result means the script could not be split into parts, so the snippet title
            // is shown instead.
            if ((text = buildSnippetText(startupSnippet)) != null) {
                snippetTextView.setTextColor(snippetTextView.getHintTextColors());
                snippetTextView.setEllipsize(TextUtils.TruncateAt.END);
                snippetTextView.setText(text);
            } else {
                snippetTextView.setTextColor(snippetTextView.getHintTextColors());
                snippetTextView.setText(startupSnippet.getTitle());
            }

            if (!TextUtils.isEmpty(groupTitle)) {
                showInheritedTitle(groupTitle);
            }

            return;
        }

        // Clears any previously merged text and inherited title before showing the item's own
        // state.
        snippetTextView.setText("");
        hideInheritedTitle();

        if (!merge) {
            config.setStartupSnippet(startupSnippet);
        }

        if (startupSnippet != null) {
            if ((text = buildSnippetText(startupSnippet)) != null) {
                snippetTextView.setTextColor(defaultTextColors);
                snippetTextView.setEllipsize(TextUtils.TruncateAt.END);
                snippetTextView.setText(text, TextView.BufferType.SPANNABLE);
            } else {
                snippetTextView.setTextColor(defaultTextColors);
                snippetTextView.setText(startupSnippet.getTitle());
            }

            // The shown snippet is kept as the view tag so it travels with the view.
            snippetTextView.setTag(startupSnippet);
        } else {
            snippetTextView.setTextColor(defaultTextColors);
            snippetTextView.setText("");
        }

        // Runs only on the reset path, so merged inherited snippets never flip the attach/detach
        // buttons.
        animateButtons(startupSnippet, animate);
    }

    // Hide/show the attach//detach snippet button.
    private void animateButtons(SnippetItem snippetItem, boolean animate) {
        // The flip runs forward when a snippet was attached and in reverse when it was removed.
        if (animate) {
            ProxyAnimation flipAnimation = new ProxyAnimation(attachButton, detachButton);

            if (snippetItem == null) {
                flipAnimation.reverse();
            }

            flipAnimationLayout.startAnimation(flipAnimation);
        } else if (snippetItem != null) {
            attachButton.setVisibility(GONE);
            detachButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Enables picking for this form whatever the account status, with the same wiring as the paid
     * branch of initViews.
     */
    public void setAddSnippetMode() {
        premiumTitle.setVisibility(GONE);
        attachButton.setBackgroundResource(ThemeUtils.getThemeAttrResourceId(context, R.attr.circleButtonBackground));
        SnippetClickListener snippetClickListener = new SnippetClickListener();
        snippetLayout.setOnClickListener(snippetClickListener);
        attachButton.setOnClickListener(snippetClickListener);
        detachButton.setOnClickListener(snippetClickListener);
    }

    /**
     * Returns null when parsing yields null or no parts; otherwise it concatenates plain parts and
     * wraps each variable in a rounded-background span. Example: parts "ssh " (text) and "host"
     * (variable) give "ssh " plus the padded variable of 8 characters, so the span covers the last
     * 8 characters, from length - 8 to length.
     */
    private Editable buildSnippetText(SnippetItem snippet) {
        List<SnippetScriptStructure> scriptContent = scriptParser.parseScript(snippet.getScriptStructure());
        Editable snippetText = null;

        if (scriptContent != null && !scriptContent.isEmpty()) {
            String textWithoutLineBreak;
            snippetText = new SpannableStringBuilder();

            for (SnippetScriptStructure structure : scriptContent) {
                if (structure.getType() == SnippetStructureType.VARIABLE) {
                    // Non-breaking padding keeps the variable on one line inside its rounded background.
                    textWithoutLineBreak = String.format("\u00A0\u00A0%s\u00A0\u00A0", structure.getContent());
                    snippetText.append(textWithoutLineBreak);
                    // The span starts at the current end minus the padded part's length, which is
                    // exactly the text just appended.
                    snippetText.setSpan(new TextRoundedBgAnnotation(), snippetText.length() - textWithoutLineBreak.length(),
                            snippetText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    snippetText.append(structure.getContent());
                }
            }
        }

        return snippetText;
    }
}
