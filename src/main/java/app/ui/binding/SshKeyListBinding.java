/*
 * Holds typed references to the views of a layout for picking an SSH key: a list, a description
 * text, a switch and three guidelines, under a ConstraintLayout root. Only bind is offered, so
 * callers inflate the layout themselves and pass its root in. bind looks up the six children in a
 * fixed order, all of them required. It either constructs the binding or throws naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout with a list of SSH keys to select from.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class SshKeyListBinding {
    // The view passed to bind, cast to ConstraintLayout after every child lookup has succeeded.
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final SwitchMaterial saveToHostSwitch;

    @NonNull
    public final AppCompatTextView selectSshKeyDescription;

    // bind stores the list as found and configures nothing on it.
    @NonNull
    public final RecyclerView sshKeyList;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    private SshKeyListBinding(
            @NonNull final ConstraintLayout root,
            @NonNull final Guideline endGuide,
            @NonNull final SwitchMaterial saveToHostSwitch,
            @NonNull final AppCompatTextView selectSshKeyDescription,
            @NonNull final RecyclerView sshKeyList,
            @NonNull final Guideline startGuide,
            @NonNull final Guideline topGuide) {
        this.root = root;
        this.endGuide = endGuide;
        this.saveToHostSwitch = saveToHostSwitch;
        this.selectSshKeyDescription = selectSshKeyDescription;
        this.sshKeyList = sshKeyList;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    // Example: if the list is missing, the end guide, switch and description lookups have already
    // succeeded. id is R.id.ssh_key_list at the break, and the two guideline lookups after it
    // never run.
    @NonNull
    public static SshKeyListBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.end_guide;
            final Guideline endGuide = (Guideline) ViewFinder.findChild(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.save_to_host_switch;
            final SwitchMaterial saveToHostSwitch = (SwitchMaterial) ViewFinder.findChild(rootView, R.id.save_to_host_switch);
            if (saveToHostSwitch == null) {
                break missingId;
            }

            id = R.id.select_ssh_key_description;
            final AppCompatTextView selectSshKeyDescription = (AppCompatTextView) ViewFinder.findChild(rootView, R.id.select_ssh_key_description);
            if (selectSshKeyDescription == null) {
                break missingId;
            }

            id = R.id.ssh_key_list;
            final RecyclerView sshKeyList = (RecyclerView) ViewFinder.findChild(rootView, R.id.ssh_key_list);
            if (sshKeyList == null) {
                break missingId;
            }

            id = R.id.start_guide;
            final Guideline startGuide = (Guideline) ViewFinder.findChild(rootView, R.id.start_guide);
            if (startGuide == null) {
                break missingId;
            }

            id = R.id.top_guide;
            final Guideline topGuide = (Guideline) ViewFinder.findChild(rootView, R.id.top_guide);
            if (topGuide == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after all six
            // children were found.
            return new SshKeyListBinding((ConstraintLayout) rootView, endGuide, saveToHostSwitch, selectSshKeyDescription, sshKeyList, startGuide, topGuide);
        }
        // Reached only by a break, with id naming the view that was missing.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
