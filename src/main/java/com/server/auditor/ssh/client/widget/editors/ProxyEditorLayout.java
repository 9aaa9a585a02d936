/*
 * Shows the proxy chosen for an SSH property set and lets the user attach one through a chooser
 * fragment or detach it. What is clickable depends on the login and pro mode read at construction:
 * a full account gets the chooser, others only get an attach button that opens onboarding, and
 * showAttachButton switches to the full behaviour later. setProxy both updates the display and
 * writes the proxy into the bound config. setMergeProxy and loadGroupProxy show a group's proxy as
 * an inherited hint, and only while the config has no proxy of its own. setConfig and
 * setFragmentAndGroup must be called before the chooser opens or a proxy is set.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import chooser.ProxyChooserFragment;

import animation.ProxyAnimation;

import hostconfig.GroupSshPropertiesResolver;

import app.util.ThemeUtils;

public class ProxyEditorLayout extends ConstraintLayout {
    private ConstraintLayout rootLayout;
    private ConstraintLayout proxyLayout;
    private TextView fieldLabel;
    private AppCompatTextView proxyText;
    private ImageButton attachButton;
    private ImageButton detachButton;
    private RelativeLayout flipLayout;
    private TextView premiumTitle;
    private LinearLayout inheritedLayout;
    private AppCompatTextView inheritedTitle;
    /**
     * Group whose resolved properties supply the inherited proxy after a detach; its title labels
     * the inherited hint.
     */
    private GroupDBModel group;
    private FragmentManager fragmentManager;
    /**
     * Edited properties; setProxy, setMergeProxy and openProxyChooser read or write its proxy.
     */
    private SshProperties config;
    private final Context context;

    public ProxyEditorLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ProxyEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ProxyEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with this as root returns this, so rootLayout is this widget itself.
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.proxy_editor_item_layout, this);

        inheritedLayout = rootLayout.findViewById(R.id.inherited_proxy_title_layout);
        inheritedTitle = rootLayout.findViewById(R.id.inherited_proxy_title);
        proxyLayout = rootLayout.findViewById(R.id.ssh_proxy_layout);
        fieldLabel = rootLayout.findViewById(R.id.proxy_field_label);
        proxyText = rootLayout.findViewById(R.id.ssh_proxy_text_view);
        premiumTitle = rootLayout.findViewById(R.id.premium_title);
        flipLayout = rootLayout.findViewById(R.id.ssh_flip_animation_proxy_layout);
        attachButton = rootLayout.findViewById(R.id.ssh_attach_proxy_button);
        detachButton = rootLayout.findViewById(R.id.ssh_detach_proxy_button);

        // Login and pro mode are read once here; after they change, showAttachButton has to enable
        // the full controls.
        if (TermiusStorage.getInstance().isLoggedIn() && TermiusStorage.getInstance().isProMode()) {
            premiumTitle.setVisibility(GONE);
            // Reads the theme colour attribute as an int, with 0 when missing, and recycles the
            // TypedArray as the framework requires.
            final TypedArray ta = fieldLabel.getContext().obtainStyledAttributes(new int[]{R.attr.clickableLayoutDescriptionColor});
            fieldLabel.setHintTextColor(ta.getInt(0, 0));
            ta.recycle();

            ButtonClickListener buttonClickListener = new ButtonClickListener();
            proxyLayout.setOnClickListener(buttonClickListener);
            attachButton.setOnClickListener(buttonClickListener);
            detachButton.setOnClickListener(buttonClickListener);
        } else {
            premiumTitle.setVisibility(VISIBLE);
            attachButton.setBackgroundResource(R.drawable.circle_btn_inactive);
            final TypedArray ta = fieldLabel.getContext().obtainStyledAttributes(new int[]{R.attr.clickableLayoutDescriptionColor});
            fieldLabel.setHintTextColor(ta.getInt(0, 0));
            ta.recycle();

            // Outside pro mode only the attach button reacts, and it leads to onboarding rather
            // than the chooser.
            attachButton.setOnClickListener(ProxyEditorLayout::openOnboarding);
        }
    }

    /**
     * Casts the view's context to Activity, so the widget must sit in an Activity context; a fixed
     * request code is passed along.
     */
    private static void openOnboarding(View v) {
        Activity activity = (Activity) v.getContext();
        OnboardingActivity.start(activity, 103);
    }

    private void showInheritedTitle(String groupName) {
        inheritedTitle.setText(groupName);
        if (inheritedLayout.getVisibility() != View.VISIBLE) {
            inheritedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideInheritedTitle() {
        if (inheritedLayout.getVisibility() != View.GONE) {
            inheritedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the group's effective SSH properties by database id and offers their proxy as
     * inherited. The caller checks that group is non-null.
     */
    private void loadGroupProxy() {
        SshProperties groupConfig = GroupSshPropertiesResolver.resolveSshProperties(group.getIdInDatabase());
        Proxy proxy = groupConfig.getProxy();
        setMergeProxy(proxy);
    }

    /**
     * Animated calls flip between the attach and detach buttons, reversed when removing a proxy.
     * Non-animated calls only switch to the detach button for a non-null proxy and otherwise leave
     * the buttons as they are.
     */
    private void updateButtons(Proxy proxy, boolean isAnimated) {
        if (isAnimated) {
            ProxyAnimation proxyAnimation = new ProxyAnimation(attachButton, detachButton);
            if (proxy == null) {
                proxyAnimation.reverse();
            }
            flipLayout.startAnimation(proxyAnimation);
        } else if (proxy != null) {
            attachButton.setVisibility(GONE);
            detachButton.setVisibility(VISIBLE);
        }
    }

    public void setFragmentAndGroup(FragmentManager fragmentManager, GroupDBModel groupDBModel) {
        this.fragmentManager = fragmentManager;
        group = groupDBModel;
    }

    /**
     * Opens the chooser preselected with the config's proxy, so config must be set; the fragment
     * replaces the content frame and is added to the back stack.
     */
    protected void openProxyChooser() {
        ProxyChooserFragment proxyChooserFragment = ProxyChooserFragment.newInstance(config.getProxy());
        proxyChooserFragment.setOnProxySelectedListener(this::onProxyPicked);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, proxyChooserFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Used only in pro mode: the field and the attach button open the chooser, and the detach
     * button removes the proxy.
     */
    private class ButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ssh_proxy_layout) {
                openProxyChooser();
            } else if (viewId == R.id.ssh_attach_proxy_button) {
                openProxyChooser();
            } else if (viewId == R.id.ssh_detach_proxy_button) {
                // Clears the config's proxy first, so setMergeProxy below is not blocked by an
                // existing proxy and can show the group's proxy.
                setProxy(null, false, true, "");
                if (group != null) {
                    loadGroupProxy();
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        attachButton.setEnabled(enabled);
        detachButton.setEnabled(enabled);
        proxyLayout.setEnabled(enabled);
        fieldLabel.setEnabled(enabled);
        proxyText.setEnabled(enabled);
    }

    /**
     * rootLayout is this widget, so this sets the visibility of the whole editor.
     */
    public void setVisibilityProxyLayout(int visibility) {
        rootLayout.setVisibility(visibility);
    }

    /**
     * A null result from the chooser changes nothing; a picked proxy goes into the config with the
     * button animation.
     */
    private void onProxyPicked(Proxy proxy) {
        if (proxy != null) {
            setProxy(proxy, false, true, "");
        }
    }

    /**
     * The label is host plus ":port" when the port is positive, e.g. host "proxy.example" with
     * port 3128 gives "proxy.example:3128", and port 0 gives just the host. An inherited non-null
     * proxy only sets the hint and the group label and leaves config, text and buttons untouched.
     * Every other call clears the hint and label and shows the proxy as the field text.
     */
    public void setProxy(Proxy proxy, boolean inherited, boolean animated, String groupName) {
        if (inherited && proxy != null) {
            String hint = proxy.getHost();
            if (proxy.getPort() > 0) {
                hint = hint.concat(":").concat(String.valueOf(proxy.getPort()));
            }
            proxyText.setHint(hint);
            showInheritedTitle(groupName);
        } else {
            proxyText.setHint("");
            hideInheritedTitle();
            // An inherited null proxy takes this branch too but does not touch the config.
            if (!inherited)
                config.setProxy(proxy);
            if (proxy != null) {
                String text = proxy.getHost();
                if (proxy.getPort() > 0) {
                    text = text.concat(":").concat(String.valueOf(proxy.getPort()));
                }
                proxyText.setText(text);
                // The tag keeps the shown proxy object next to its text.
                proxyText.setTag(proxy);
            } else {
                proxyText.setText("");
            }
            updateButtons(proxy, animated);
        }
    }

    public void setConfig(SshProperties config) {
        this.config = config;
    }

    /**
     * Does nothing while the config has its own proxy, so a directly set proxy always wins. The
     * hint is labelled with the group title, or "" without a group.
     */
    public void setMergeProxy(Proxy proxy) {
        if (config != null && config.getProxy() != null)
            return;

        String groupName = "";
        if (group != null) {
            groupName = group.getTitle();
        }
        setProxy(proxy, true, false, groupName);
    }

    /**
     * Switches to the full pro controls after construction: hides the premium title, restores the
     * themed button background and routes the field and both buttons to the chooser listener.
     */
    public void showAttachButton() {
        premiumTitle.setVisibility(GONE);
        attachButton.setBackgroundResource(ThemeUtils.getThemeAttrResourceId(context, R.attr.circleButtonBackground));
        final TypedArray ta = fieldLabel.getContext().obtainStyledAttributes(new int[]{R.attr.clickableLayoutDescriptionColor});
        fieldLabel.setHintTextColor(ta.getInt(0, 0));
        ta.recycle();

        OnClickListener buttonClickListener = new ButtonClickListener();
        proxyLayout.setOnClickListener(buttonClickListener);
        attachButton.setOnClickListener(buttonClickListener);
        detachButton.setOnClickListener(buttonClickListener);
    }
}
