/*
 * Binds the credential-sharing info layout. inflate() creates the view tree and may add it to the
 * parent. The constructor then resolves the description text and the share button through
 * RequiredViews.find. If the layout lacks either id, construction stops with a
 * NullPointerException that names the missing resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout fragment_share_credentials_info: what sharing the group's credentials means, and the share button. */
public final class ShareCredentialsInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button shareButton;

  private ShareCredentialsInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.description = RequiredViews.find(rootView, R.id.description);
    this.shareButton = RequiredViews.find(rootView, R.id.share_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. When attachToParent is true, a null parent
    // makes the addView call below throw.
    View root = inflater.inflate(R.layout.fragment_share_credentials_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ShareCredentialsInfoBinding(root);
  }
}
