/*
 * Binds a layout of three parallel row groups named for ssh, mosh and telnet, each with an item
 * container, icon, tag, params text and pencil icon. The layout also has a request message, a
 * save-to-host switch and three guidelines. Only bind is offered: it takes an already inflated
 * view and looks up all twenty child views by id in alphabetical order. It builds the holder when
 * none is missing, so every view is required. The first view not found is reported in a
 * NullPointerException with its resource name. The root must be a ConstraintLayout because bind
 * casts it.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * No inflate method exists, so instances come only from bind applied to a view tree the caller has
 * already created.
 */
public final class ProtocolItemsBinding {
    /**
     * endGuide, startGuide and topGuide are required like any other view, so removing one from the
     * layout makes bind throw.
     */
    public final Guideline endGuide;

    public final AppCompatImageView moshIcon;

    /**
     * Each row group has the same five fields: item container, icon, params text, pencil icon and
     * tag. sshItem and telnetItem follow the same shape.
     */
    public final ConstraintLayout moshItem;

    public final AppCompatTextView moshParams;

    public final AppCompatImageView moshPencilIcon;

    public final AppCompatTextView moshTag;

    public final AppCompatTextView requestMessageView;

    /**
     * Typed as SwitchMaterial. A view with this id but another class causes ClassCastException
     * during bind.
     */
    public final SwitchMaterial saveToHostSwitch;

    public final AppCompatImageView sshIcon;

    public final ConstraintLayout sshItem;

    public final AppCompatTextView sshParams;

    public final AppCompatImageView sshPencilIcon;

    public final AppCompatTextView sshTag;

    public final Guideline startGuide;

    public final AppCompatImageView telnetIcon;

    public final ConstraintLayout telnetItem;

    public final AppCompatTextView telnetParams;

    public final AppCompatImageView telnetPencilIcon;

    public final AppCompatTextView telnetTag;

    public final Guideline topGuide;

    /**
     * Returned by getRoot, and set from the ConstraintLayout cast in bind.
     */
    private final ConstraintLayout rootView;

    /**
     * The parameters are in alphabetical field-name order, matching the order in which bind looks
     * the views up. Only bind calls this, after every check has passed.
     */
    private ProtocolItemsBinding(final ConstraintLayout rootView, final Guideline endGuide,
            final AppCompatImageView moshIcon, final ConstraintLayout moshItem,
            final AppCompatTextView moshParams, final AppCompatImageView moshPencilIcon,
            final AppCompatTextView moshTag, final AppCompatTextView requestMessageView,
            final SwitchMaterial saveToHostSwitch, final AppCompatImageView sshIcon,
            final ConstraintLayout sshItem, final AppCompatTextView sshParams,
            final AppCompatImageView sshPencilIcon, final AppCompatTextView sshTag,
            final Guideline startGuide, final AppCompatImageView telnetIcon,
            final ConstraintLayout telnetItem, final AppCompatTextView telnetParams,
            final AppCompatImageView telnetPencilIcon, final AppCompatTextView telnetTag,
            final Guideline topGuide) {
        this.rootView = rootView;
        this.endGuide = endGuide;
        this.moshIcon = moshIcon;
        this.moshItem = moshItem;
        this.moshParams = moshParams;
        this.moshPencilIcon = moshPencilIcon;
        this.moshTag = moshTag;
        this.requestMessageView = requestMessageView;
        this.saveToHostSwitch = saveToHostSwitch;
        this.sshIcon = sshIcon;
        this.sshItem = sshItem;
        this.sshParams = sshParams;
        this.sshPencilIcon = sshPencilIcon;
        this.sshTag = sshTag;
        this.startGuide = startGuide;
        this.telnetIcon = telnetIcon;
        this.telnetItem = telnetItem;
        this.telnetParams = telnetParams;
        this.telnetPencilIcon = telnetPencilIcon;
        this.telnetTag = telnetTag;
        this.topGuide = topGuide;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must already contain every child view, because the method does no inflation. It
     * keeps no state between calls, and each successful call builds a new holder.
     */
    public static ProtocolItemsBinding bind(final View rootView) {
        int id;
        // Labeled block: twenty nested null checks with the return only at the deepest level. Any
        // null result falls through the closing braces to break missingId.
        missingId: {
            // id is updated before each lookup, so it always names the view currently being
            // checked.
            id = R.id.end_guide;
            final Guideline endGuide = (Guideline) ViewFinder.findView(rootView, id);
            if (endGuide != null) {
                id = R.id.mosh_icon;
                final AppCompatImageView moshIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                if (moshIcon != null) {
                    id = R.id.mosh_item;
                    // The item container is a ConstraintLayout. A differently typed view with this
                    // id throws ClassCastException instead of reaching the missing-view message.
                    final ConstraintLayout moshItem = (ConstraintLayout) ViewFinder.findView(rootView, id);
                    if (moshItem != null) {
                        id = R.id.mosh_params;
                        final AppCompatTextView moshParams = (AppCompatTextView) ViewFinder.findView(rootView, id);
                        if (moshParams != null) {
                            id = R.id.mosh_pencil_icon;
                            final AppCompatImageView moshPencilIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                            if (moshPencilIcon != null) {
                                id = R.id.mosh_tag;
                                final AppCompatTextView moshTag = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                if (moshTag != null) {
                                    // After the five mosh views, checks move to
                                    // request_message_view and save_to_host_switch, then to the
                                    // ssh group, following alphabetical id order.
                                    id = R.id.request_message_view;
                                    final AppCompatTextView requestMessageView = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                    if (requestMessageView != null) {
                                        id = R.id.save_to_host_switch;
                                        final SwitchMaterial saveToHostSwitch = (SwitchMaterial) ViewFinder.findView(rootView, id);
                                        if (saveToHostSwitch != null) {
                                            id = R.id.ssh_icon;
                                            final AppCompatImageView sshIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                                            if (sshIcon != null) {
                                                // If, for example, ssh_item is the first id not
                                                // found, all earlier lookups have passed and id
                                                // stays at R.id.ssh_item for the message.
                                                id = R.id.ssh_item;
                                                final ConstraintLayout sshItem = (ConstraintLayout) ViewFinder.findView(rootView, id);
                                                if (sshItem != null) {
                                                    id = R.id.ssh_params;
                                                    final AppCompatTextView sshParams = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                                    if (sshParams != null) {
                                                        id = R.id.ssh_pencil_icon;
                                                        final AppCompatImageView sshPencilIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                                                        if (sshPencilIcon != null) {
                                                            id = R.id.ssh_tag;
                                                            final AppCompatTextView sshTag = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                                            if (sshTag != null) {
                                                                // start_guide sits between the ssh and telnet groups
                                                                // because lookups follow alphabetical id order, not
                                                                // grouping.
                                                                id = R.id.start_guide;
                                                                final Guideline startGuide = (Guideline) ViewFinder.findView(rootView, id);
                                                                if (startGuide != null) {
                                                                    id = R.id.telnet_icon;
                                                                    final AppCompatImageView telnetIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                                                                    if (telnetIcon != null) {
                                                                        id = R.id.telnet_item;
                                                                        final ConstraintLayout telnetItem = (ConstraintLayout) ViewFinder.findView(rootView, id);
                                                                        if (telnetItem != null) {
                                                                            id = R.id.telnet_params;
                                                                            final AppCompatTextView telnetParams = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                                                            if (telnetParams != null) {
                                                                                id = R.id.telnet_pencil_icon;
                                                                                final AppCompatImageView telnetPencilIcon = (AppCompatImageView) ViewFinder.findView(rootView, id);
                                                                                if (telnetPencilIcon != null) {
                                                                                    id = R.id.telnet_tag;
                                                                                    final AppCompatTextView telnetTag = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                                                                    if (telnetTag != null) {
                                                                                        // top_guide is checked last. If it alone is missing,
                                                                                        // every earlier lookup has succeeded and the message
                                                                                        // names top_guide.
                                                                                        id = R.id.top_guide;
                                                                                        final Guideline topGuide = (Guideline) ViewFinder.findView(rootView, id);
                                                                                        if (topGuide != null) {
                                                                                            // This is the only path that returns. The root cast
                                                                                            // requires a ConstraintLayout root.
                                                                                            return new ProtocolItemsBinding((ConstraintLayout) rootView, endGuide, moshIcon, moshItem, moshParams, moshPencilIcon, moshTag, requestMessageView, saveToHostSwitch, sshIcon, sshItem, sshParams, sshPencilIcon, sshTag, startGuide, telnetIcon, telnetItem, telnetParams, telnetPencilIcon, telnetTag, topGuide);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Taken after any failed check, with id left at the missing view's id.
            break missingId;
        }
        // getResourceName gives the package:type/entry name, for example one ending in
        // id/mosh_icon when mosh_icon was the first view missing.
        final String missingId = rootView.getResources().getResourceName(id);
        // A missing required id ends the bind here, so no partially filled holder is ever
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
