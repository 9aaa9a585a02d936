/*
 * Picks and shows the parent group of a host being edited. The widget builds a breadcrumb from the
 * group list loaded at construction and stores the choice in the host edit model. Clicking the
 * field or the chooser button pushes a group selection fragment; a pick there calls setParentGroup
 * and pops the back stack. The detach button clears the group. setHostEditModel and
 * setDependencies must run before any selection, because both paths use the edit model and the
 * fragment manager. The chooser and secondary callbacks only get the new group and switch between
 * shared and non-shared states when both are set.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;

import app.database.GroupSelectionFragment;

import java.util.ArrayList;
import java.util.List;

import app.editmodel.HostEditModel;

import editor.ChooserCallbacks;
import editor.SecondaryCallbacks;

import app.util.SharingHelper;

public class ParentGroupEditorLayout extends LinearLayout {
    private LinearLayout groupContainer;
    private ImageButton chooserButton;
    private ImageButton detachButton;
    private AppCompatTextView groupText;
    private AppCompatTextView groupHintText;
    private View underline;
    private GroupSelectionListener onGroupAppliedListener;
    /**
     * Non-deleted groups loaded once at construction; collectParentChain searches only this
     * snapshot.
     */
    private List<GroupDBModel> groups;
    private Context context;
    private FragmentManager fragmentManager;

    private ChooserCallbacks chooserCallbacks;
    private SecondaryCallbacks secondaryCallbacks;
    private HostEditModel hostEditModel;
    /**
     * Passed as is to the group selection fragment; null unless setCurrentGroupId is called.
     */
    private Long currentGroupId = null;
    /**
     * Passed to the group selection fragment as its hide-shared flag; defaults to true.
     */
    private boolean hideShared = true;
    private SharingHelper sharingHelper = new SharingHelper();

    public ParentGroupEditorLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ParentGroupEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ParentGroupEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Builds the chain from the root down to g by putting g at the front and recursing into its
     * parent. Example: groups A(1, no parent), B(2, parent 1), C(3, parent 2); starting at C gives
     * [C], then [B, C], then [A, B, C]. A parent id not in the list ends the chain.
     */
    private void collectParentChain(GroupDBModel g, List<GroupDBModel> ret) {
        if (groups == null)
            return;

        if (g == null)
            return;

        ret.add(0, g);

        for (GroupDBModel group : groups) {
            if (g.getParentGroupId() != null) {
                if (group.getIdInDatabase() == g.getParentGroupId()) {
                    collectParentChain(group, ret);
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        groupContainer = (LinearLayout) inflater.inflate(R.layout.parent_group_item_layout, this);

        chooserButton = groupContainer.findViewById(R.id.group_chooser_image_button);
        detachButton = groupContainer.findViewById(R.id.detach_group_button);
        groupText = groupContainer.findViewById(R.id.group_text_view);
        groupHintText = groupContainer.findViewById(R.id.group_hint_text_view);
        underline = groupContainer.findViewById(R.id.group_underline);

        // Reads the database during construction, so groups created later are not in the
        // breadcrumb lookup.
        groups = AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted();
        // With no groups the whole widget starts disabled and ignores clicks.
        setEnabled(groups.size() > 0);
    }

    public void setOnGroupAppliedListener(GroupSelectionListener onGroupAppliedListener) {
        this.onGroupAppliedListener = onGroupAppliedListener;
    }

    public void setDependencies(FragmentManager fragmentManager, ChooserCallbacks chooserCallbacks, SecondaryCallbacks secondaryCallbacks) {
        this.fragmentManager = fragmentManager;
        this.chooserCallbacks = chooserCallbacks;
        this.secondaryCallbacks = secondaryCallbacks;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // groupContainer is this layout itself, because inflate with this as root returns the
            // root.
            groupContainer.setOnClickListener(this::onContainerClicked);
            chooserButton.setOnClickListener(this::onChooserClicked);
            detachButton.setOnClickListener(this::onDetachClicked);
            groupText.setOnClickListener(this::onTextClicked);
        } else {
            groupContainer.setOnClickListener(null);
            chooserButton.setOnClickListener(null);
            detachButton.setOnClickListener(null);
            groupText.setOnClickListener(null);
        }
        chooserButton.setEnabled(enabled);
        detachButton.setEnabled(enabled);
        groupText.setEnabled(enabled);
        groupHintText.setEnabled(enabled);
        underline.setEnabled(enabled);
    }

    private void onContainerClicked(View v) {
        openGroupChooser();
    }

    private void onChooserClicked(View v) {
        openGroupChooser();
    }

    private void onDetachClicked(View v) {
        clearGroup();
    }

    private void onTextClicked(View v) {
        openGroupChooser();
    }

    /**
     * Applies the pick and pops the transaction that openGroupChooser added to the back stack.
     */
    private void onGroupPicked(GroupDBModel g) {
        setParentGroup(g);
        fragmentManager.popBackStack();
    }

    /**
     * Shows g or an empty field and writes g into the host edit model. The view update is skipped
     * if groupText is unset, but the model write always runs and needs setHostEditModel first. A
     * null g shows the chooser button; a group shows the detach button.
     */
    public void setParentGroup(GroupDBModel g) {
        if (groupText != null) {
            // The chosen group is kept as the text view's tag alongside the visible breadcrumb.
            groupText.setTag(g);

            if (g == null) {
                groupText.setText("");

                if (chooserButton.getVisibility() != View.VISIBLE)
                    chooserButton.setVisibility(View.VISIBLE);
                if (detachButton.getVisibility() != View.GONE)
                    detachButton.setVisibility(View.GONE);
            } else {
                ArrayList<GroupDBModel> arrayList = new ArrayList<>();

                collectParentChain(g, arrayList);

                StringBuffer sb = new StringBuffer();

                // Titles are joined with a separator, so the chain [Prod, Web] shows as "Prod ❯
                // Web".
                for (GroupDBModel item : arrayList) {
                    if (sb.length() != 0) {
                        sb.append(" \u276F ");
                    }
                    sb.append(item.getTitle());
                }

                groupText.setText(sb);
                if (chooserButton.getVisibility() != View.GONE)
                    chooserButton.setVisibility(View.GONE);
                if (detachButton.getVisibility() != View.VISIBLE)
                    detachButton.setVisibility(View.VISIBLE);
            }
        }

        hostEditModel.parentGroup = g;
        // The host editor saves the group from hostEditModel.group.
        hostEditModel.group = g;

        if (context != null && chooserCallbacks != null && secondaryCallbacks != null) {
            chooserCallbacks.setGroup(g);
            secondaryCallbacks.setGroup(g);

            // Shared look applies when the group is shared or the credentials are shared, unless
            // the sharing mode is "credentials_sharing", which forces the non-shared look.
            boolean isShared = g != null && g.isShared();
            boolean isSharedId = hostEditModel.credentialsShared;
            boolean forbidden = "credentials_sharing".equals(sharingHelper.getSharingMode(hostEditModel));
            if ((isShared || isSharedId) && !forbidden) {
                chooserCallbacks.showSharedState();
                secondaryCallbacks.showSharedState();
            } else {
                chooserCallbacks.showNotSharedState();
                secondaryCallbacks.showNotSharedState();
            }
        }

        // Notified on every change, including the null sent by a detach.
        if (onGroupAppliedListener != null) {
            onGroupAppliedListener.onGroupSelected(g);
        }
    }

    /**
     * Detaching also drops shared credentials, before setParentGroup works out the shared look.
     * Listeners get onGroupSelected(null) from setParentGroup and again here.
     */
    private void clearGroup() {
        if (hostEditModel.credentialsShared) {
            hostEditModel.credentialsShared = false;
            hostEditModel.sharedCredentials = null;
        }
        setParentGroup(null);
        if (onGroupAppliedListener != null) {
            onGroupAppliedListener.onGroupSelected(null);
        }
    }

    /**
     * The current parent's id (null when none) goes to the fragment as the shared group id. The
     * fragment replaces the content frame and goes on the back stack so onGroupPicked can pop
     * back.
     */
    private void openGroupChooser() {
        Long sharedGroupId = getSharedGroupId(hostEditModel.parentGroup);
        GroupSelectionFragment groupSelection = GroupSelectionFragment.newInstance(currentGroupId, sharedGroupId, hideShared, false);
        groupSelection.setListener(this::onGroupPicked);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, groupSelection)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns null for no group or an id of 0, otherwise the group's database id.
     */
    private Long getSharedGroupId(SyncableModel group) {
        if (group != null && group.getIdInDatabase() != 0) {
            return group.getIdInDatabase();
        }
        return null;
    }

    public void setCurrentGroupId(Long currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public void setHideShared(boolean hideShared) {
        this.hideShared = hideShared;
    }

    public void setHostEditModel(HostEditModel hostEditModel) {
        this.hostEditModel = hostEditModel;
    }
}
