/*
 * Holds typed references to the views of the buckets_recycler_item layout. inflate creates the
 * layout and hands its root to bind, which looks up five required children by id. The binding is
 * built only if all five are found; otherwise bind throws a NullPointerException naming the
 * missing id. There is no single-argument inflate, so callers always pass a parent and an attach
 * flag.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;


public final class BucketsRecyclerItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkLayoutFlipAnimation;

  @NonNull
  public final ImageView checkerImage;

  @NonNull
  public final LinearLayout clickableLayout;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView iconImage;

  private BucketsRecyclerItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkLayoutFlipAnimation, @NonNull ImageView checkerImage,
      @NonNull LinearLayout clickableLayout, @NonNull TextView headerText,
      @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.checkLayoutFlipAnimation = checkLayoutFlipAnimation;
    this.checkerImage = checkerImage;
    this.clickableLayout = clickableLayout;
    this.headerText = headerText;
    this.iconImage = iconImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BucketsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so parent only supplies layout params. It is
    // then added by hand when attachToParent is true, which needs a non-null parent or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.buckets_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BucketsRecyclerItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each required id is stored before its lookup, so leaving the labeled block means id names
    // the first missing view in this order; the lookups after it never run.
    missingId: {
      id = R.id.checkLayoutFlipAnimation;
      RelativeLayout checkLayoutFlipAnimation = ViewBindings.findChildViewById(rootView, R.id.checkLayoutFlipAnimation);
      if (checkLayoutFlipAnimation == null) {
        break missingId;
      }

      id = R.id.checkerImage;
      ImageView checkerImage = ViewBindings.findChildViewById(rootView, R.id.checkerImage);
      if (checkerImage == null) {
        break missingId;
      }

      id = R.id.clickable_layout;
      LinearLayout clickableLayout = ViewBindings.findChildViewById(rootView, R.id.clickable_layout);
      if (clickableLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, R.id.header_text);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
      if (iconImage == null) {
        break missingId;
      }

      // rootView must be the LinearLayout root; any other view type fails this cast with a
      // ClassCastException.
      return new BucketsRecyclerItemBinding((LinearLayout) rootView, checkLayoutFlipAnimation,
          checkerImage, clickableLayout, headerText, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
