/*
 * Binds the sharing-success layout's title, group name, host count and tag texts. The constructor
 * resolves them in order through RequiredViews.find. The first id that is missing stops
 * construction with a NullPointerException naming it, so the lookups after it never run.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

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

  private SuccessCredentialsSharingBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The lookup's type comes from the TextView field; a view of another class under this id
    // throws ClassCastException.
    this.title = RequiredViews.find(rootView, R.id.title);
    this.groupName = RequiredViews.find(rootView, R.id.group_name);
    this.hostsCount = RequiredViews.find(rootView, R.id.hosts_count);
    this.tag = RequiredViews.find(rootView, R.id.tag);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessCredentialsSharingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment follows the same rule as the other bindings: it happens only on request, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_success_credentials_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SuccessCredentialsSharingBinding(root);
  }
}
