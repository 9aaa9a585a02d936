/*
 * Binds the grid_view_layout views to typed final fields. inflate builds the tree without
 * attaching it, adds it to the parent when attachToParent is true, and passes it to bind. bind
 * looks up six required children in turn; on the first null it throws a NullPointerException
 * naming that id, otherwise it casts the root to RelativeLayout and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.fab.CoordinatorFloatingActionButton;
import com.server.auditor.ssh.client.widget.fab.CoordinatorFloatingActionMenu;

import app.ui.binding.ViewFinder;

public final class GridViewBinding {
  /**
   * Exposed through getRootView; bind expects the root to be a RelativeLayout and casts it only
   * after all six children are found.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout bottomSwitcherPanel;

  public final FrameLayout contentFrame;

  public final SwitchCompat executionSwitcher;

  public final LinearLayout gridPathLayoutParent;

  /**
   * The button and the menu below use the app's own floating action classes; bind requires both
   * ids, and a view of another class fails at its cast.
   */
  public final CoordinatorFloatingActionButton specFloatingActionButton;

  public final CoordinatorFloatingActionMenu specFloatingActionMenu;

  private GridViewBinding(RelativeLayout rootView, RelativeLayout bottomSwitcherPanel,
      FrameLayout contentFrame, SwitchCompat executionSwitcher, LinearLayout gridPathLayoutParent,
      CoordinatorFloatingActionButton specFloatingActionButton,
      CoordinatorFloatingActionMenu specFloatingActionMenu) {
    this.rootView = rootView;
    this.bottomSwitcherPanel = bottomSwitcherPanel;
    this.contentFrame = contentFrame;
    this.executionSwitcher = executionSwitcher;
    this.gridPathLayoutParent = gridPathLayoutParent;
    this.specFloatingActionButton = specFloatingActionButton;
    this.specFloatingActionMenu = specFloatingActionMenu;
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView is then called; with
   * false, parent only supplies layout params to the inflater.
   */
  public static GridViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View view = inflater.inflate(R.layout.grid_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Checks run in field order. For example, if execution_switcher is missing, the two earlier
   * lookups succeed, id is left at R.id.execution_switcher, and the message names it while the
   * last three ids go unchecked.
   */
  public static GridViewBinding bind(View rootView) {
    int id;
    // Every break leaves this block and falls through to the throw; only the return inside it
    // avoids the exception.
    missingId: {
      id = R.id.bottom_switcher_panel;
      RelativeLayout bottomSwitcherPanel = (RelativeLayout) ViewFinder.findView(rootView, id);
      if (bottomSwitcherPanel == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findView(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.execution_switcher;
      SwitchCompat executionSwitcher = (SwitchCompat) ViewFinder.findView(rootView, id);
      if (executionSwitcher == null) {
        break missingId;
      }

      id = R.id.gird_path_layout_parent;
      LinearLayout gridPathLayoutParent = (LinearLayout) ViewFinder.findView(rootView, id);
      if (gridPathLayoutParent == null) {
        break missingId;
      }

      id = R.id.spec_floating_action_button;
      CoordinatorFloatingActionButton specFloatingActionButton =
          (CoordinatorFloatingActionButton) ViewFinder.findView(rootView, id);
      if (specFloatingActionButton == null) {
        break missingId;
      }

      id = R.id.spec_floating_action_menu;
      CoordinatorFloatingActionMenu specFloatingActionMenu =
          (CoordinatorFloatingActionMenu) ViewFinder.findView(rootView, id);
      if (specFloatingActionMenu == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after all six children were found.
      return new GridViewBinding((RelativeLayout) rootView, bottomSwitcherPanel, contentFrame,
          executionSwitcher, gridPathLayoutParent, specFloatingActionButton,
          specFloatingActionMenu);
    }
    // Resolves the failed id to its resource name so the exception message names the missing view
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
