/*
 * Binds the views of new_hosts_recycler_item to typed fields. inflate builds the layout and passes
 * its root to bind, which looks up six child views in order and throws a NullPointerException
 * naming the first id it cannot find. contentLayout is not looked up; it is the root itself, so it
 * and rootView refer to the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView;
import com.server.auditor.ssh.client.widget.DashRectangleView;

public final class NewHostsRecyclerItemBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView additionalClickableInfo;

  /**
   * The same object as the root, so it is never null in a returned binding.
   */
  public final ConstraintLayout contentLayout;

  public final AppCompatTextView footerText;

  public final AppCompatTextView headerText;

  public final DashRectangleView roundRectProgress;

  public final AppCompatTextView sharedModeText;

  public final SwivelCheckView swivelCheck;

  private NewHostsRecyclerItemBinding(ConstraintLayout rootView,
      AppCompatTextView additionalClickableInfo,
      ConstraintLayout contentLayout, AppCompatTextView footerText,
      AppCompatTextView headerText, DashRectangleView roundRectProgress,
      AppCompatTextView sharedModeText, SwivelCheckView swivelCheck) {
    this.rootView = rootView;
    this.additionalClickableInfo = additionalClickableInfo;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
    this.headerText = headerText;
    this.roundRectProgress = roundRectProgress;
    this.sharedModeText = sharedModeText;
    this.swivelCheck = swivelCheck;
  }

  public ConstraintLayout getRootView() {
    return rootView;
  }

  public static NewHostsRecyclerItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching even when attachToParent is true.
    // addView then does the attaching and needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.new_hosts_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewHostsRecyclerItemBinding bind(View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id set to that view's id, which the code after the block
    // turns into the error message.
    missingId: {
      id = R.id.additional_clickable_info;
      AppCompatTextView additionalClickableInfo = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (additionalClickableInfo == null) {
        break missingId;
      }

      // Uses the root directly, so there is no null check and id keeps naming
      // additional_clickable_info; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.footer_text;
      AppCompatTextView footerText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.round_rect_progress;
      DashRectangleView roundRectProgress = (DashRectangleView) ViewFinder.findChildViewById(rootView, id);
      if (roundRectProgress == null) {
        break missingId;
      }

      id = R.id.shared_mode_text;
      AppCompatTextView sharedModeText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (sharedModeText == null) {
        break missingId;
      }

      id = R.id.swivel_check;
      SwivelCheckView swivelCheck = (SwivelCheckView) ViewFinder.findChildViewById(rootView, id);
      if (swivelCheck == null) {
        break missingId;
      }

      return new NewHostsRecyclerItemBinding((ConstraintLayout) rootView, additionalClickableInfo,
          contentLayout, footerText, headerText, roundRectProgress, sharedModeText, swivelCheck);
    }
    // Resolves the numeric id to its package:type/entry name. If round_rect_progress and
    // swivel_check were both absent, only round_rect_progress would be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
