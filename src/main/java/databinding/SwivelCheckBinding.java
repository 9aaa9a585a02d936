/*
 * Binds a merge layout, which has no root of its own. inflate() places the merged views straight
 * into the parent, and bind() then searches that parent for the image view. getRoot() therefore
 * returns the parent, not a view of this layout. A missing image view throws the same
 * NullPointerException that RequiredViews.find gives.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Binding of layout swivel_check, a merge layout: its two sides are inflated into the parent.
 */
public final class SwivelCheckBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  private SwivelCheckBinding(@NonNull View rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwivelCheckBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This two-argument inflate attaches the views to parent, which a merge layout requires;
    // parent must not be null.
    inflater.inflate(R.layout.swivel_check, parent);
    return bind(parent);
  }

  @NonNull
  public static SwivelCheckBinding bind(@NonNull View rootView) {
    // bind() also works on its own, for a container that already holds the merged views.
    ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
    if (imageView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.imageView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SwivelCheckBinding(rootView, imageView);
  }
}
