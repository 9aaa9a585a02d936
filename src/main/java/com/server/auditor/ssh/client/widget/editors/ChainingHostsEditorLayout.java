/*
 * Shows the SSH host chain of a host or group editor and opens an editor for it. A feature flag
 * read at construction picks the route: either an EntityEditor activity started through an
 * ActivityResultLauncher, or a ChainingHostsEditorFragment placed in content_frame through the
 * FragmentManager. Callers set the host, host name, entity type and the launcher or fragment
 * manager before a click opens the editor. When the host has no chain of its own, or the caller
 * asks for the group's chain, the hint shows the inherited chain header and a label names the
 * group it comes from. Without pro mode and an active subscription, clicks open onboarding
 * instead.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.navigation.EntityEditor;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import args.ChainingHostsEditorArgs;

import fragments.ChainingHostsEditorFragment;

import presenters.HostEditorPresenter;

import app.data.HostRepository;

import app.util.FeatureFlags;
import app.util.ThemeUtils;

public class ChainingHostsEditorLayout extends ConstraintLayout implements HostEditorPresenter.PresenterView {

    private AppCompatTextView inheritedTitle;

    private LinearLayout inheritedTitleLayout;
    private AppCompatTextView chainingHostsText;
    private ImageButton chainingHostsButton;
    private ConstraintLayout rootLayout;
    private String hostName = "";

    private Context context;

    HostEditorPresenter chainingHostsController;
    private Host host;
    private ChainingHost chainingHost;
    private FragmentManager fragmentManager;
    /**
     * Read once per view, so a flag change only affects layouts created afterwards.
     */
    private final boolean useActivityEditor = new FeatureFlags().isChainsForGroupsEnabled();
    private ActivityResultLauncher<Intent> activityLauncher = null;
    /**
     * Only the value "host" makes openEditorActivity pass the host id; setEntityType ignores null.
     */
    private String entityType = "host";

    public ChainingHostsEditorLayout(Context context) {
        super(context);
        // The presenter receives this layout as its view before the views are inflated and before
        // context is assigned.
        chainingHostsController = new HostEditorPresenter(getRepository(), AppComponent.getInstance().getGroupDBAdapter(), AppComponent.getInstance().getChainHostsDBAdapter(), this);
        this.context = context;
        initViews();
    }

    public ChainingHostsEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        chainingHostsController = new HostEditorPresenter(getRepository(), AppComponent.getInstance().getGroupDBAdapter(), AppComponent.getInstance().getChainHostsDBAdapter(), this);
        this.context = context;
        initViews();
    }

    public ChainingHostsEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chainingHostsController = new HostEditorPresenter(getRepository(), AppComponent.getInstance().getGroupDBAdapter(), AppComponent.getInstance().getChainHostsDBAdapter(), this);
        this.context = context;
        initViews();
    }

    /**
     * Returns -1 for a null host, and otherwise the database id of the host's SSH properties.
     * Callers treat both null and -1 as "not stored".
     */
    private Long getHostDbId(Host host) {
        Long defaultId = -1L;
        return (host != null) ? host.getSafeSshProperties().getDbId() : defaultId;
    }

    private void initViews() {
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.chaining_hosts_editor_item_layout, this);
        chainingHostsText = (AppCompatTextView) rootLayout.findViewById(R.id.ssh_chaining_hosts_text_view);
        chainingHostsButton = (ImageButton) rootLayout.findViewById(R.id.ssh_chaining_hosts_button);

        inheritedTitleLayout = (LinearLayout) rootLayout.findViewById(R.id.inherited_title_chain_layout);
        inheritedTitle = (AppCompatTextView) rootLayout.findViewById(R.id.inherited_chain_title);
        setupClickListeners();
    }

    /**
     * Called again each time the layout is enabled, so the premium check follows the current
     * settings.
     */
    private void setupClickListeners() {
        final TextView premiumTitle = (TextView) rootLayout.findViewById(R.id.premium_title);
        if (AppSettings.getInstance().isProModeEnabled() && AppSettings.getInstance().isProSubscriptionActive()) {
            premiumTitle.setVisibility(GONE);
            rootLayout.setOnClickListener(this::onLayoutClick);
            chainingHostsButton.setOnClickListener(this::onButtonClick);
            chainingHostsButton.setEnabled(true);
        } else {
            premiumTitle.setVisibility(VISIBLE);

            TypedArray ta = chainingHostsText.getContext().obtainStyledAttributes(new int[]{R.attr.clickableLayoutDescriptionColor});
            chainingHostsText.setHintTextColor(ta.getInt(0, 0));
            ta.recycle();

            chainingHostsButton.setBackgroundResource(R.drawable.chaining_hosts_btn_inactive);
            // Without premium, both the layout and the button lead to onboarding instead of the
            // chain editor.
            chainingHostsButton.setOnClickListener(ChainingHostsEditorLayout::openOnboardingFromButton);
            rootLayout.setOnClickListener(ChainingHostsEditorLayout::openOnboardingFromLayout);
            chainingHostsButton.setEnabled(false);
        }
    }

    private static void openOnboardingFromButton(View sender) {
        // Casts the view's context to Activity, so the view has to live directly in an activity
        // context.
        OnboardingActivity.start((Activity) sender.getContext(), 102);
    }

    private static void openOnboardingFromLayout(View sender) {
        OnboardingActivity.start((Activity) sender.getContext(), 102);
    }

    /**
     * The activity route ignores hostName. The fragment route needs a non-empty host name and a
     * fragment manager.
     */
    private void openChainingHostsEditor() {
        if (useActivityEditor) {
            openEditorActivity();
            return;
        }
        if (TextUtils.isEmpty(hostName)) {
            return;
        }

        if (chainingHost == null) {
            // An empty chain is created so the fragment always has an object to edit; its saved
            // result replaces this.chainingHost.
            chainingHost = new ChainingHost();
        }

        ChainingHostsEditorFragment chainingHostsFragment = ChainingHostsEditorFragment.newInstance(hostName, chainingHost, host);
        chainingHostsFragment.setOnChainingHostSavedListener(this::setLocalChainingHost);

        // Added to the back stack, so back navigation returns to the editor that holds this
        // layout.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, chainingHostsFragment)
                .addToBackStack(null)
                .commit();
    }

    private void setLocalChainingHost(ChainingHost editedChainingHost) {
        this.chainingHost = editedChainingHost;
    }

    /**
     * A null argument means the host has no chain of its own: the presenter's inherited chain
     * header, if there is one, becomes the hint. With an own chain, the inherited title is hidden.
     * This uses host.getId(), so host must be set.
     */
    private void updateInheritedLabel(ChainingHost inheritChainingHost) {
        if (inheritChainingHost == null) {
            inheritChainingHost = chainingHostsController.getInheritedChainingHost(host.getId(), false);
            if (inheritChainingHost != null) {
                setInheritedChainingHostLabel(inheritChainingHost.getHeader());
            }
        } else {
            hideInheritedTitle();
        }
    }

    private ChainingHost loadChainHost(Long sshConfigId) {
        return AppComponent.getInstance().getChainHostsDBAdapter().getChainHostAppModelByConfigId(sshConfigId);
    }

    private void setInheritedChainingHostLabel(String inheritedChainingHostLabel) {
        this.chainingHostsText.setHint(inheritedChainingHostLabel);
    }

    private void applyChainingHosts(ChainingHost chainingHosts, Long owningGroupId, boolean clearPreviousHosts) {
        // The group's chain is shown only when the caller asks for it and the group id is neither
        // null nor -1. Example: a request with group 5 whose chain exists shows that chain's
        // header as the hint and group 5's title (or "" if the group is missing) in the label.
        // With no group chain, updateDisplayText shows the own chain or the default hint.
        boolean shouldShowInherited = clearPreviousHosts && owningGroupId != null && owningGroupId != -1;
        if (shouldShowInherited) {
            GroupDBModel groupDBModel = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(owningGroupId);
            String groupTitle = groupDBModel == null ? "" : groupDBModel.getTitle();
            ChainingHost groupChainingHosts = chainingHostsController.getGroupChainingHost(owningGroupId);
            if (groupChainingHosts != null) {
                showInheritedChain(groupChainingHosts.getHeader(), groupTitle);
            } else {
                updateDisplayText();
            }
        } else {
            // The chain is also stored as the text view's tag alongside its header text.
            chainingHostsText.setText(chainingHosts.getHeader());
            chainingHostsText.setTag(chainingHosts);
            hideInheritedTitle();
        }
    }

    public void setChainingHost(ChainingHost chainingHost, Long groupChainingId, boolean isNeedToShowInheritedChain) {
        this.chainingHost = chainingHost;
        applyChainingHosts(chainingHost, groupChainingId, isNeedToShowInheritedChain);
    }

    public void setActivityLauncher(ActivityResultLauncher<Intent> activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    public void setEntityType(String entityType) {
        if (entityType != null) {
            this.entityType = entityType;
        }
    }

    /**
     * Wires the enabled click handlers and hides the premium label without checking the settings.
     * The button's enabled state mirrors that of the text view.
     */
    public void updateButtonState() {
        final TextView premiumTitle = (TextView) rootLayout.findViewById(R.id.premium_title);
        boolean subviewsInitialized = premiumTitle != null && chainingHostsButton != null && rootLayout != null;
        if (subviewsInitialized) {
            premiumTitle.setVisibility(GONE);

            chainingHostsButton.setBackgroundResource(ThemeUtils.getThemeAttrResourceId(context, R.attr.circleButtonBackground));
            rootLayout.setOnClickListener(this::onLayoutClickEnabled);
            chainingHostsButton.setOnClickListener(this::onButtonClickEnabled);
            chainingHostsButton.setEnabled(chainingHostsText.isEnabled());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling reinstalls the premium-aware listeners, while disabling removes both listeners.
        if (enabled) {
            setupClickListeners();
        } else {
            rootLayout.setOnClickListener(null);
            chainingHostsButton.setOnClickListener(null);
        }
        chainingHostsText.setEnabled(enabled);
        // This runs after setupClickListeners, so its value decides the final enabled state of the
        // button.
        chainingHostsButton.setEnabled(enabled);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setEditedHost(Host host) {
        this.host = host;
        if (useActivityEditor) {
            Long hostId = getHostDbId(host);
            // In the activity route, the host's own chain is loaded by database id only for a
            // stored host, and that result drives the inherited label.
            if (hostId != null && hostId != -1) {
                ChainingHost chainHost = loadChainHost(hostId);
                updateInheritedLabel(chainHost);
            }
        } else {
            setInheritedChainingHostLabel(context.getResources().getString(R.string.chaining_hosts_field_title));
            hideInheritedTitle();
        }
    }

    public void setHint(String hint) {
        // The text is cleared so the hint is visible.
        chainingHostsText.setText("");
        chainingHostsText.setHint(hint);
    }

    public void updateDisplayText() {
        hideInheritedTitle();
        // A missing chain and a chain with an empty host list both show the default title as hint.
        if (chainingHost == null || chainingHost.getHostList().isEmpty()) {
            setHint(context.getResources().getString(R.string.chaining_hosts_field_title));
        } else {
            chainingHostsText.setText(chainingHost.getHeader());
        }
    }

    public void setHost(String hostName) {
        this.hostName = hostName;
    }

    private void hideInheritedTitle() {
        this.inheritedTitleLayout.setVisibility(GONE);
    }

    private void showInheritedChain(String chainHeader, String groupTitle) {
        setInheritedChainingHostLabel(chainHeader);
        this.inheritedTitle.setText(groupTitle);
        this.inheritedTitleLayout.setVisibility(VISIBLE);
    }

    private void openEditorActivity() {
        // Without a launcher, clicks do nothing in the activity route.
        if (activityLauncher == null) return;

        Intent intent = new Intent(context, EntityEditor.class);
        intent.setAction("editChainHostsAction");

        ChainingHostsEditorArgs.Builder builder = new ChainingHostsEditorArgs.Builder();
        // The host id is sent only for entity type "host" with a host set. The host name, chain
        // and entity type are always sent, even when null or empty.
        if ("host".equals(entityType) && host != null) {
            builder.setHostId(host.getId());
        }
        builder.setHostName(hostName);
        builder.setChainingHost(chainingHost);
        builder.setEntityType(entityType);

        intent.putExtras(builder.build().toBundle());
        activityLauncher.launch(intent);
    }

    private void onButtonClick(View view) {
        openChainingHostsEditor();
    }

    private void onLayoutClick(View view) {
        openChainingHostsEditor();
    }

    /**
     * Used by updateButtonState; it opens the editor just like the premium-gated handlers.
     */
    private void onButtonClickEnabled(View view) {
        openChainingHostsEditor();
    }

    private void onLayoutClickEnabled(View view) {
        openChainingHostsEditor();
    }

    /**
     * The shared host repository.
     */
    private HostRepository getRepository() {
        return AppComponent.getInstance().getHostRepository();
    }
}
