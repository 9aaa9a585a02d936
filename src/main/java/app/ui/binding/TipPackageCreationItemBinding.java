/*
 * Binds one tip row of a package-creation list: a header text, a container layout and a tag text
 * view under a ConstraintLayout root. inflate builds tip_package_creation_recycler_item, adds it
 * to parent only when asked, and calls bind. bind returns a binding only when all three children
 * are found and otherwise throws naming the first absent ID. The root is exposed twice, through
 * getRoot and rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

public final class TipPackageCreationItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final ConstraintLayout lampContainer;

  /**
   * bind casts the view at tag_icon to AppCompatTextView, so a differently typed view there fails
   * with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final AppCompatTextView tagIcon;

  private TipPackageCreationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatTextView headerText,
      @NonNull ConstraintLayout lampContainer, @NonNull AppCompatTextView tagIcon) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.headerText = headerText;
    this.lampContainer = lampContainer;
    this.tagIcon = tagIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipPackageCreationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params without
    // attaching. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.tip_package_creation_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipPackageCreationItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Cast ahead of the lookups, so a non-ConstraintLayout root throws ClassCastException before
      // any child is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.header_text;
      AppCompatTextView headerText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.header_text);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.lamp_container;
      ConstraintLayout lampContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.lamp_container);
      if (lampContainer == null) {
        break missingId;
      }

      id = R.id.tag_icon;
      AppCompatTextView tagIcon = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tag_icon);
      if (tagIcon == null) {
        break missingId;
      }

      return new TipPackageCreationItemBinding((ConstraintLayout) rootView, rootLayout, headerText,
          lampContainer, tagIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
