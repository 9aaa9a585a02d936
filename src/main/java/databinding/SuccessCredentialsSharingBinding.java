package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of layout fragment_success_credentials_sharing: the shared group, its hosts and its sharing mode. */
public final class SuccessCredentialsSharingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView hostsCount;

  @NonNull
  public final TextView tag;

  private SuccessCredentialsSharingBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView groupName, @NonNull TextView hostsCount, @NonNull TextView tag) {
    this.rootView = rootView;
    this.title = title;
    this.groupName = groupName;
    this.hostsCount = hostsCount;
    this.tag = tag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessCredentialsSharingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_success_credentials_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessCredentialsSharingBinding bind(@NonNull View rootView) {
    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title)));
    }
    TextView groupName = ViewBindings.findChildViewById(rootView, R.id.group_name);
    if (groupName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.group_name)));
    }
    TextView hostsCount = ViewBindings.findChildViewById(rootView, R.id.hosts_count);
    if (hostsCount == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.hosts_count)));
    }
    TextView tag = ViewBindings.findChildViewById(rootView, R.id.tag);
    if (tag == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tag)));
    }
    return new SuccessCredentialsSharingBinding(rootView, title, groupName, hostsCount, tag);
  }
}
