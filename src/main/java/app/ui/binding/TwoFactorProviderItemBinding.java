/*
 * Binds one item of two_factor_provider_recycler_holder: a provider icon plus name and description
 * texts under a ConstraintLayout root. inflate creates the item and passes its root to bind. bind
 * finds the three children by id and builds the binding, or throws a NullPointerException naming
 * the first missing one. getRoot returns that root.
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

import app.ui.binding.ViewFinder;

public final class TwoFactorProviderItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView twoFactorProviderDescription;

  @NonNull
  public final AppCompatImageView twoFactorProviderIcon;

  @NonNull
  public final AppCompatTextView twoFactorProviderName;

  private TwoFactorProviderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView twoFactorProviderDescription,
      @NonNull AppCompatImageView twoFactorProviderIcon,
      @NonNull AppCompatTextView twoFactorProviderName) {
    this.rootView = rootView;
    this.twoFactorProviderDescription = twoFactorProviderDescription;
    this.twoFactorProviderIcon = twoFactorProviderIcon;
    this.twoFactorProviderName = twoFactorProviderName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFactorProviderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind gets the item root rather than parent. A non-null parent here
    // only lends its layout params.
    View root = inflater.inflate(R.layout.two_factor_provider_recycler_holder, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFactorProviderItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups go description, icon, name. If description is present and icon is missing, the break
    // leaves id at R.id.two_factor_provider_icon and name is never looked up.
    missingId: {
      id = R.id.two_factor_provider_description;
      AppCompatTextView twoFactorProviderDescription =
          (AppCompatTextView) ViewFinder.find(rootView, id);
      if (twoFactorProviderDescription == null) {
        break missingId;
      }

      id = R.id.two_factor_provider_icon;
      AppCompatImageView twoFactorProviderIcon = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (twoFactorProviderIcon == null) {
        break missingId;
      }

      id = R.id.two_factor_provider_name;
      AppCompatTextView twoFactorProviderName = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (twoFactorProviderName == null) {
        break missingId;
      }

      // The root cast runs only after all three children are found.
      return new TwoFactorProviderItemBinding((ConstraintLayout) rootView,
          twoFactorProviderDescription, twoFactorProviderIcon, twoFactorProviderName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
