/*
 * Collects the add button, identities list, save-to-host switch and title of the identity
 * selection step. There is no inflate. The caller passes the included ConstraintLayout to bind,
 * which looks up each view by id, checks it immediately, and returns a binding that holds all four
 * in final fields.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.R;

/**
 * Typed references to the views of the connection flow's identity selection step (a ConstraintLayout included in
 * new_connection_flow_dialog). Every view is required.
 */
public final class IdentitySelectBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final RecyclerView identitiesList;

  @NonNull
  public final SwitchMaterial saveToHostSwitch;

  @NonNull
  public final AppCompatTextView titleView;

  private IdentitySelectBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton addButton, @NonNull RecyclerView identitiesList, @NonNull SwitchMaterial saveToHostSwitch, @NonNull AppCompatTextView titleView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.identitiesList = identitiesList;
    this.saveToHostSwitch = saveToHostSwitch;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view that is missing. */
  @NonNull
  public static IdentitySelectBinding bind(@NonNull View rootView) {
    // Checks run in the order add_button, identities_list, save_to_host_switch, title_view, and
    // each one throws on its own. Once an earlier view is missing, later ones are never looked up:
    // with no identities_list, the message names identities_list and save_to_host_switch is not
    // searched.
    MaterialButton addButton = ViewFinder.findChildViewById(rootView, R.id.add_button);
    if (addButton == null) {
      // getResourceName resolves the numeric id to its readable resource name for the message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.add_button));
    }
    RecyclerView identitiesList = ViewFinder.findChildViewById(rootView, R.id.identities_list);
    if (identitiesList == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.identities_list));
    }
    SwitchMaterial saveToHostSwitch = ViewFinder.findChildViewById(rootView, R.id.save_to_host_switch);
    if (saveToHostSwitch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.save_to_host_switch));
    }
    AppCompatTextView titleView = ViewFinder.findChildViewById(rootView, R.id.title_view);
    if (titleView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_view));
    }
    // All four lookups passed at this point; the root must be a ConstraintLayout for this cast.
    return new IdentitySelectBinding((ConstraintLayout) rootView, addButton, identitiesList, saveToHostSwitch, titleView);
  }
}
