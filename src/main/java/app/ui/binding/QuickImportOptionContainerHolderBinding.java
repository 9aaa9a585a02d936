/*
 * Binds a small ConstraintLayout item with a text label and an image logo, exposing the root
 * itself as container. inflate creates the view and passes it to bind. bind checks both children
 * by ID and either constructs the holder or throws NullPointerException naming the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

public final class QuickImportOptionContainerHolderBinding {
  /**
   * The root returned by getRoot(); bind passes the same object as container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * The parameter order is label, logo, container, unlike the field order, so bind must pass
   * container last.
   */
  private QuickImportOptionContainerHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView label, @NonNull AppCompatImageView logo,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.label = label;
    this.logo = logo;
    this.container = container;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickImportOptionContainerHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new item as the inflater's result for bind. A true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.quick_import_option_container_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickImportOptionContainerHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root is the container and is cast rather than looked up, since findChildViewById
      // searches only below the root. A wrong root type throws ClassCastException only after both
      // lookups succeed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new QuickImportOptionContainerHolderBinding((ConstraintLayout) rootView, label, logo,
          container);
    }
    // id holds the failed lookup; a missing logo gives a message ending in "id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
