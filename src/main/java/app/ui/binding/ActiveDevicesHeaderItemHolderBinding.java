/*
 * Holds direct references to the children of the active_devices_header_item_holder layout: a
 * description text, an image, a button and a top card. inflate builds the view tree and hands its
 * root to bind. bind finds each child by id and either returns a filled instance or throws, naming
 * the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class ActiveDevicesHeaderItemHolderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both parameters.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView desktopAndMobileImage;

  @NonNull
  public final MaterialButton allDevicesButton;

  @NonNull
  public final CardView topCard;

  private ActiveDevicesHeaderItemHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView description,
      @NonNull AppCompatImageView desktopAndMobileImage, @NonNull MaterialButton allDevicesButton,
      @NonNull CardView topCard) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.description = description;
    this.desktopAndMobileImage = desktopAndMobileImage;
    this.allDevicesButton = allDevicesButton;
    this.topCard = topCard;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActiveDevicesHeaderItemHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here, and any attaching is done below. When
    // attachToParent is true, parent must be non-null or the addView call fails.
    View root = inflater.inflate(R.layout.active_devices_header_item_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDevicesHeaderItemHolderBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Casting first means a root that is not a ConstraintLayout fails with ClassCastException
      // before any child lookup.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // id is set before each lookup, so after a break it still holds the id that was not found.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.desktop_and_mobile_image;
      AppCompatImageView desktopAndMobileImage = ViewBindings.findChildViewById(rootView, id);
      if (desktopAndMobileImage == null) {
        break missingId;
      }

      id = R.id.get_termius_on_all_devices_button;
      MaterialButton allDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (allDevicesButton == null) {
        break missingId;
      }

      id = R.id.top_card;
      CardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      return new ActiveDevicesHeaderItemHolderBinding((ConstraintLayout) rootView, contentLayout,
          description, desktopAndMobileImage, allDevicesButton, topCard);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
