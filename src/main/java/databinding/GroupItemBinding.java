/*
 * Wraps the group_item layout as typed fields for the icon, title and host count. inflate builds
 * the tree detached, and the constructor resolves each field through RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout group_item: one shared group: its icon, title and number of hosts. */
public final class GroupItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView hostsCount;

  /**
   * The three lookups run against rootView in field order.
   */
  private GroupItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.icon = RequiredViews.find(rootView, R.id.icon);
    this.title = RequiredViews.find(rootView, R.id.title);
    this.hostsCount = RequiredViews.find(rootView, R.id.hosts_count);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the constructor gets the item's own root; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GroupItemBinding(root);
  }
}
