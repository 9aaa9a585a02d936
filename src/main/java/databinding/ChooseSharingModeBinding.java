/*
 * Wraps the views of the choose_sharing_mode layout as typed fields. inflate builds the tree
 * detached and adds it to the parent only when asked. The constructor then resolves all five
 * fields through RequiredViews.find, in field order.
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

  /**
   * Each field is assigned from one lookup by id under rootView, so renaming an id in the layout
   * needs the matching change here.
   */
  private ChooseSharingModeBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.groupNameText = RequiredViews.find(rootView, R.id.group_name_text);
    this.hostsCountText = RequiredViews.find(rootView, R.id.hosts_count_text);
    this.shareCredentialsButton = RequiredViews.find(rootView, R.id.share_credentials_button);
    this.doNotShareButton = RequiredViews.find(rootView, R.id.do_not_share_button);
    this.multikeyButton = RequiredViews.find(rootView, R.id.multikey_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseSharingModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's root rather than parent; the root
    // is added by hand afterwards when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.choose_sharing_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ChooseSharingModeBinding(root);
  }
}
