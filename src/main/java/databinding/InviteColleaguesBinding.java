/*
 * Wraps the invite_colleagues layout as typed fields. inflate builds the tree detached, adds it to
 * the parent when asked, and passes the root to bind. bind looks up twelve views by id, one after
 * another, inside a labeled block. The first absent view stops the lookup and throws with that
 * view's resource name. Only when all twelve are found does bind call the private constructor,
 * which just stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * Binding of layout invite_colleagues: the invite form of the team screens (e-mail, role, send,
 * invite link, forced two-factor switch) and the list of members being invited.
 */
public final class InviteColleaguesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NestedScrollView contentScrollView;

  @NonNull
  public final EditText etEnterEmail;

  @NonNull
  public final Spinner rolesSpinner;

  @NonNull
  public final Button btSend;

  @NonNull
  public final ProgressButton btCopyLink;

  @NonNull
  public final SwitchCompat twoFactorSwitch;

  @NonNull
  public final ProgressWheel twoFactorProgressWheel;

  @NonNull
  public final TextView t2faTxVwError;

  @NonNull
  public final TextView t2faTvDescError;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final View membersEmptyView;

  @NonNull
  public final Button continueButton;

  /**
   * The constructor does no lookups; it only stores views that bind has already checked.
   */
  private InviteColleaguesBinding(@NonNull View rootView, @NonNull NestedScrollView contentScrollView,
      @NonNull EditText etEnterEmail, @NonNull Spinner rolesSpinner, @NonNull Button btSend,
      @NonNull ProgressButton btCopyLink, @NonNull SwitchCompat twoFactorSwitch,
      @NonNull ProgressWheel twoFactorProgressWheel, @NonNull TextView t2faTxVwError,
      @NonNull TextView t2faTvDescError, @NonNull RecyclerView membersList,
      @NonNull View membersEmptyView, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.contentScrollView = contentScrollView;
    this.etEnterEmail = etEnterEmail;
    this.rolesSpinner = rolesSpinner;
    this.btSend = btSend;
    this.btCopyLink = btCopyLink;
    this.twoFactorSwitch = twoFactorSwitch;
    this.twoFactorProgressWheel = twoFactorProgressWheel;
    this.t2faTxVwError = t2faTxVwError;
    this.t2faTvDescError = t2faTvDescError;
    this.membersList = membersList;
    this.membersEmptyView = membersEmptyView;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteColleaguesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so bind receives the layout's own root; passing true
    // would hand bind the parent instead.
    View root = inflater.inflate(R.layout.invite_colleagues, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is stored as a plain View, so no cast limits the root's type.
   */
  @NonNull
  public static InviteColleaguesBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so a break leaves the id that failed.
    int id;
    // Each null check breaks out of this block to the throw below. For example, if
    // two_factor_switch is absent, the first five views found are dropped, id is
    // R.id.two_factor_switch, and the message names that id.
    missingId: {
      id = R.id.content_scroll_view;
      // findChildViewById searches only below rootView, so the root itself never matches one of
      // these ids.
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }
      id = R.id.et_enter_email;
      EditText etEnterEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEnterEmail == null) {
        break missingId;
      }
      id = R.id.roles_spinner;
      Spinner rolesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rolesSpinner == null) {
        break missingId;
      }
      id = R.id.bt_send;
      Button btSend = ViewBindings.findChildViewById(rootView, id);
      if (btSend == null) {
        break missingId;
      }
      id = R.id.bt_copy_link;
      ProgressButton btCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btCopyLink == null) {
        break missingId;
      }
      id = R.id.two_factor_switch;
      SwitchCompat twoFactorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorSwitch == null) {
        break missingId;
      }
      id = R.id.two_factor_progress_wheel;
      ProgressWheel twoFactorProgressWheel = ViewBindings.findChildViewById(rootView, id);
      if (twoFactorProgressWheel == null) {
        break missingId;
      }
      id = R.id.t2fa_tx_vw_error;
      TextView t2faTxVwError = ViewBindings.findChildViewById(rootView, id);
      if (t2faTxVwError == null) {
        break missingId;
      }
      id = R.id.t2fa_tv_desc_error;
      TextView t2faTvDescError = ViewBindings.findChildViewById(rootView, id);
      if (t2faTvDescError == null) {
        break missingId;
      }
      id = R.id.members_list;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      id = R.id.members_empty_view;
      View membersEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (membersEmptyView == null) {
        break missingId;
      }
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }
      // Reached only after all twelve checks pass, so every argument is non-null.
      return new InviteColleaguesBinding(rootView, contentScrollView, etEnterEmail, rolesSpinner,
          btSend, btCopyLink, twoFactorSwitch, twoFactorProgressWheel, t2faTxVwError,
          t2faTvDescError, membersList, membersEmptyView, continueButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException carrying the missing id's name, thrown before any
    // binding object exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
