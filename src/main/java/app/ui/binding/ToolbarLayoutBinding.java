/*
 * Wraps an app bar layout and its toolbar child: bind casts the given root to AppBarLayout, looks
 * up the toolbar, and throws a NullPointerException naming the toolbar id if it is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.ui.binding.ViewFinder;

import com.google.android.material.appbar.AppBarLayout;
import com.server.auditor.ssh.client.R;

public final class ToolbarLayoutBinding {
  private final AppBarLayout rootView;

  /**
   * The same object as rootView, because bind stores the cast root in both fields.
   */
  public final AppBarLayout appBar;

  public final Toolbar toolbar;

  private ToolbarLayoutBinding(AppBarLayout rootView, AppBarLayout appBar,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  public static ToolbarLayoutBinding bind(View rootView) {
    // Cast before any lookup, so a root that is not an AppBarLayout fails with ClassCastException
    // rather than with the missing-view error.
    AppBarLayout appBar = (AppBarLayout) rootView;

    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarLayoutBinding((AppBarLayout) rootView, appBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
