/*
 * Holds typed references to the four required children of an action bar view, resolved once by
 * bind from a root that is already inflated. bind looks each child up by id in a fixed order. The
 * first child not found stops the search and becomes an exception that names the missing resource,
 * so a built instance has every public field non-null.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class ActionBarBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView actionBarBackButton;

  public final ConstraintLayout actionBarContentLayout;

  public final AppCompatImageView actionBarCustomRightButton;

  public final AppCompatTextView actionBarTitle;

  private ActionBarBinding(ConstraintLayout rootView, AppCompatImageView actionBarBackButton,
      ConstraintLayout actionBarContentLayout, AppCompatImageView actionBarCustomRightButton,
      AppCompatTextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarContentLayout = actionBarContentLayout;
    this.actionBarCustomRightButton = actionBarCustomRightButton;
    this.actionBarTitle = actionBarTitle;
  }

  public static ActionBarBinding bind(View rootView) {
    int id;
    // Each required lookup that fails jumps past the end of this labeled block; only a complete
    // set of views reaches the return.
    missingId: {
      // id is overwritten before each lookup, so after a break it still holds the id that failed,
      // and the exception message relies on that.
      id = R.id.action_bar_back_button;
      AppCompatImageView actionBarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButton == null) {
        break missingId;
      }

      id = R.id.action_bar_content_layout;
      ConstraintLayout actionBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContentLayout == null) {
        break missingId;
      }

      id = R.id.action_bar_custom_right_button;
      AppCompatImageView actionBarCustomRightButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarCustomRightButton == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.action_bar_title;
      AppCompatTextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new ActionBarBinding((ConstraintLayout) rootView, actionBarBackButton,
          actionBarContentLayout, actionBarCustomRightButton, actionBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
