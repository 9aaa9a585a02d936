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

/** Binding of layout choose_sharing_mode: the group being shared and the three sharing modes. */
public final class ChooseSharingModeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView groupNameText;

  @NonNull
  public final TextView hostsCountText;

  @NonNull
  public final Button shareCredentialsButton;

  @NonNull
  public final Button doNotShareButton;

  @NonNull
  public final Button multikeyButton;

  private ChooseSharingModeBinding(@NonNull View rootView, @NonNull TextView groupNameText, @NonNull TextView hostsCountText, @NonNull Button shareCredentialsButton, @NonNull Button doNotShareButton, @NonNull Button multikeyButton) {
    this.rootView = rootView;
    this.groupNameText = groupNameText;
    this.hostsCountText = hostsCountText;
    this.shareCredentialsButton = shareCredentialsButton;
    this.doNotShareButton = doNotShareButton;
    this.multikeyButton = multikeyButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseSharingModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_sharing_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseSharingModeBinding bind(@NonNull View rootView) {
    TextView groupNameText = ViewBindings.findChildViewById(rootView, R.id.group_name_text);
    if (groupNameText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.group_name_text)));
    }
    TextView hostsCountText = ViewBindings.findChildViewById(rootView, R.id.hosts_count_text);
    if (hostsCountText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.hosts_count_text)));
    }
    Button shareCredentialsButton = ViewBindings.findChildViewById(rootView, R.id.share_credentials_button);
    if (shareCredentialsButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.share_credentials_button)));
    }
    Button doNotShareButton = ViewBindings.findChildViewById(rootView, R.id.do_not_share_button);
    if (doNotShareButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.do_not_share_button)));
    }
    Button multikeyButton = ViewBindings.findChildViewById(rootView, R.id.multikey_button);
    if (multikeyButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.multikey_button)));
    }
    return new ChooseSharingModeBinding(rootView, groupNameText, hostsCountText, shareCredentialsButton, doNotShareButton, multikeyButton);
  }
}
