package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of layout fragment_share_credentials_info: what sharing the group's credentials means, and the share button. */
public final class ShareCredentialsInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button shareButton;

  private ShareCredentialsInfoBinding(@NonNull View rootView, @NonNull TextView description, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.description = description;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_credentials_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCredentialsInfoBinding bind(@NonNull View rootView) {
    TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
    if (description == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.description)));
    }
    Button shareButton = ViewBindings.findChildViewById(rootView, R.id.share_button);
    if (shareButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.share_button)));
    }
    return new ShareCredentialsInfoBinding(rootView, description, shareButton);
  }
}
