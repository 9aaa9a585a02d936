/*
 * Binds the new_connection_flow_activity_layout, whose root FrameLayout is the only view it
 * exposes. bind looks up no children, so it cannot fail on a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

public final class NewConnectionFlowActivityBinding {
  @NonNull
  private final FrameLayout rootView;

  private NewConnectionFlowActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewConnectionFlowActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewConnectionFlowActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_connection_flow_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewConnectionFlowActivityBinding bind(@NonNull View rootView) {
    // A null rootView throws a NullPointerException with the message rootView before the cast is
    // reached. A root that is not a FrameLayout fails the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NewConnectionFlowActivityBinding((FrameLayout) rootView);
  }
}
