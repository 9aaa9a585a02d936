/*
 * Binds the port_forwarding_remote_host layout to typed final fields, with the included action bar
 * wrapped in its own ActionBarBinding instead of a raw view. inflate builds the tree without
 * attaching it, adds it to the parent when asked, and calls bind. bind finds the action bar view,
 * binds it through ActionBarBinding.bind, then looks up six more required children; the first null
 * lookup leads to a NullPointerException naming that id. The root is cast to CoordinatorLayout
 * only when every lookup has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ViewFinder;

public final class PortForwardingRemoteHostBinding {
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a View; the widgets inside the action bar are reached through its
   * own fields.
   */
  public final ActionBarBinding actionBar;

  public final ConstraintLayout actionBarLayout;

  public final AppCompatTextView localRuleDescription;

  public final AppCompatTextView localRuleSubtitle;

  public final AppCompatImageView ruleTypeAnimation;

  public final NestedScrollView scrollView;

  public final MaterialButton selectHostButton;

  /**
   * Stores the nested binding and views as given, without null checks; bind guarantees they are
   * non-null before calling it.
   */
  private PortForwardingRemoteHostBinding(CoordinatorLayout rootView, ActionBarBinding actionBar,
      ConstraintLayout actionBarLayout, AppCompatTextView localRuleDescription,
      AppCompatTextView localRuleSubtitle, AppCompatImageView ruleTypeAnimation,
      NestedScrollView scrollView, MaterialButton selectHostButton) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarLayout = actionBarLayout;
    this.localRuleDescription = localRuleDescription;
    this.localRuleSubtitle = localRuleSubtitle;
    this.ruleTypeAnimation = ruleTypeAnimation;
    this.scrollView = scrollView;
    this.selectHostButton = selectHostButton;
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView is then called; with
   * false, parent only supplies layout params to the inflater.
   */
  public static PortForwardingRemoteHostBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(com.server.auditor.ssh.client.R.layout.port_forwarding_remote_host,
        parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Lookups run in order and stop at the first null. For example, if local_rule_subtitle is
   * absent, id is left at that id after the action bar and the two earlier views were found, and
   * the message names it while the last three ids go unchecked.
   */
  public static PortForwardingRemoteHostBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      // Looked up as a plain View so it can be handed to ActionBarBinding.bind; no cast is applied
      // here.
      View actionBar = ViewFinder.findView(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from ActionBarBinding.bind leaves this
      // method before the later ids are checked.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.action_bar_layout;
      ConstraintLayout actionBarLayout = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.local_rule_description;
      AppCompatTextView localRuleDescription = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (localRuleDescription == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.local_rule_subtitle;
      AppCompatTextView localRuleSubtitle = (AppCompatTextView) ViewFinder.findView(rootView, id);
      if (localRuleSubtitle == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.rule_type_animation;
      AppCompatImageView ruleTypeAnimation = (AppCompatImageView) ViewFinder.findView(rootView, id);
      if (ruleTypeAnimation == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewFinder.findView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.select_host_button;
      MaterialButton selectHostButton = (MaterialButton) ViewFinder.findView(rootView, id);
      if (selectHostButton == null) {
        break missingId;
      }

      // Reached only after the action bar and all six other views were found; a root that is not a
      // CoordinatorLayout fails here with ClassCastException.
      return new PortForwardingRemoteHostBinding((CoordinatorLayout) rootView, binding_actionBar,
          actionBarLayout, localRuleDescription, localRuleSubtitle, ruleTypeAnimation, scrollView,
          selectHostButton);
    }
    // Converts the last id tried into its resource name so the message says which required view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
