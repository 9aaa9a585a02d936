/*
 * Binds a ConstraintLayout list item with a header text, a footer text and an image view, exposing
 * the root itself as container. inflate creates the item and hands it to bind. bind checks each
 * child by ID and throws NullPointerException naming the first one absent, otherwise it returns a
 * holder whose final fields never change.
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
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class SimpleHostItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private rootView; bind assigns the cast root here.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatImageView swivelCheck;

  private SimpleHostItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView footerText,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatImageView swivelCheck) {
    this.rootView = rootView;
    this.container = container;
    this.footerText = footerText;
    this.headerText = headerText;
    this.swivelCheck = swivelCheck;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleHostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new item, not the parent, as the view bind searches. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.simple_host_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleHostItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any child lookup. The root is cast rather than looked up, as findChildViewById
      // searches only below it.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.footer_text;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.swivel_check;
      // Checked last, so this ID is reported only when both text views were found.
      AppCompatImageView swivelCheck = ViewBindings.findChildViewById(rootView, id);
      if (swivelCheck == null) {
        break missingId;
      }

      return new SimpleHostItemBinding((ConstraintLayout) rootView, container, footerText,
          headerText, swivelCheck);
    }
    // id holds the lookup that failed. With footer_text and header_text both missing, only
    // footer_text is reported, in a message ending in "id/footer_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
