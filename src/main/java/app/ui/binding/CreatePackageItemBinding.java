/*
 * Gives typed access to the two header texts and the icon of one create-package list row. inflate
 * builds the row from create_package_recycler_item and hands it to bind. bind looks up each
 * required child by ID and constructs the binding only when all are found; otherwise it throws
 * with the resource name of the first absent ID. The root doubles as rootLayout, so getRoot and
 * rootLayout return the same object.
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

import com.server.auditor.ssh.client.R;

public final class CreatePackageItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it for both constructor
   * parameters.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView immutableHeaderText;

  @NonNull
  public final AppCompatImageView packageIcon;

  private CreatePackageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView immutableHeaderText, @NonNull AppCompatImageView packageIcon) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.headerText = headerText;
    this.immutableHeaderText = immutableHeaderText;
    this.packageIcon = packageIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The view is added by hand below only when asked, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.create_package_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePackageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view exception.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.header_text;
      AppCompatTextView headerText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.header_text);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.immutable_header_text;
      AppCompatTextView immutableHeaderText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.immutable_header_text);
      if (immutableHeaderText == null) {
        break missingId;
      }

      id = R.id.package_icon;
      AppCompatImageView packageIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.package_icon);
      if (packageIcon == null) {
        break missingId;
      }

      return new CreatePackageItemBinding((ConstraintLayout) rootView, rootLayout, headerText,
          immutableHeaderText, packageIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
