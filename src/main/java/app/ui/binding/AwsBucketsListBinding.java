/*
 * Holds typed references to the views of the bucket list layout, so callers do not have to look
 * views up again. inflate builds the view tree and hands it to bind. bind finds each required
 * child by id, binds the included action bar through ActionBarBinding, and only then calls the
 * private constructor. If any child is missing, bind throws a NullPointerException that names that
 * id, so a returned instance never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class AwsBucketsListBinding {
  /**
   * Comes from the View given to bind, cast without a check, so the layout's root must be a
   * ConstraintLayout or bind throws ClassCastException after every lookup has passed.
   */
  private final ConstraintLayout rootView;

  public final Guideline bottomGuideline;

  /**
   * Stored as a nested binding, not as the raw included view, so callers reach the action bar's
   * children through it.
   */
  public final ActionBarBinding bucketsActionBar;

  public final RecyclerView bucketsRecyclerView;

  public final Guideline leftGuideline;

  public final Guideline rightGuideline;

  public final Guideline topGuideline;

  private AwsBucketsListBinding(ConstraintLayout rootView,
      Guideline bottomGuideline, ActionBarBinding bucketsActionBar,
      RecyclerView bucketsRecyclerView, Guideline leftGuideline,
      Guideline rightGuideline, Guideline topGuideline) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.bucketsActionBar = bucketsActionBar;
    this.bucketsRecyclerView = bucketsRecyclerView;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.topGuideline = topGuideline;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AwsBucketsListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attach set to false, so parent only supplies layout
    // parameters. The addView below does the attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.aws_buckets_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsBucketsListBinding bind(View rootView) {
    int id;
    // Each step stores its id in id before searching. Breaking out on the first null leaves id
    // holding that view's id for the message after the block. Checks run in field order, so the
    // earliest missing view is the one reported.
    missingId: {
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.buckets_action_bar;
      View bucketsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bucketsActionBar == null) {
        break missingId;
      }
      // Binding the action bar before the remaining lookups means a view missing inside it throws
      // from ActionBarBinding.bind before the guideline and list checks run.
      ActionBarBinding binding_bucketsActionBar = ActionBarBinding.bind(bucketsActionBar);

      id = R.id.buckets_recycler_view;
      RecyclerView bucketsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bucketsRecyclerView == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      return new AwsBucketsListBinding((ConstraintLayout) rootView, bottomGuideline,
          binding_bucketsActionBar, bucketsRecyclerView, leftGuideline, rightGuideline,
          topGuideline);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
