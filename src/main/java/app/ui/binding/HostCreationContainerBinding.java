/*
 * Gives typed access to a header text, an icon and two guidelines inside a ConstraintLayout root.
 * inflate creates the tree and defers to bind, which finds each child by id and throws if one is
 * missing. The content layout field is not looked up at all; it is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class HostCreationContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline beginGuideline;

  /**
   * The same object getRoot returns, set in bind by casting rootView rather than by an id search.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatImageView icon;

  private HostCreationContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline beginGuideline, @NonNull ConstraintLayout contentLayout,
      @NonNull Guideline endGuideline, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatImageView icon) {
    this.rootView = rootView;
    this.beginGuideline = beginGuideline;
    this.contentLayout = contentLayout;
    this.endGuideline = endGuideline;
    this.headerText = headerText;
    this.icon = icon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only lends layout parameters during inflation; addView attaches the root later and
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static HostCreationContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.host_creation_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostCreationContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.begin_guideline;
      Guideline beginGuideline = ViewBindings.findChildViewById(rootView, id);
      if (beginGuideline == null) {
        break missingId;
      }

      // No lookup and no null check happen here, so id still holds begin_guideline. A wrong root
      // type throws ClassCastException, not the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = com.facebook.stetho.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new HostCreationContainerBinding((ConstraintLayout) rootView, beginGuideline,
          contentLayout, endGuideline, headerText, icon);
    }
    // Reached only through a break. id names the first view that could not be found, in the order
    // begin guideline, end guideline, header text, icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
