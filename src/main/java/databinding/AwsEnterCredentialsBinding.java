/*
 * Wraps the views of the aws_enter_credentials layout as typed fields, grouping the toolbar parts
 * into Toolbar and the bucket button and save switch into BucketOptions. inflate builds the tree
 * detached, optionally adds it to the parent, and passes it to the private constructor. The
 * constructor resolves every field with findViewById in one pass. Unlike a bind method, this path
 * checks none of the lookups, so a missing id leaves its field null rather than throwing here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/**
 * Binding of layout aws_enter_credentials: the S3 credentials form of the SFTP pane's bucket picker
 * (toolbar, keys, region, bucket name, save switch and "view buckets" button, loading cover).
 */
public final class AwsEnterCredentialsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar iilToolbar;

  @NonNull
  public final BucketOptions vAwsBucketOptions;

  @NonNull
  public final View aeRegionLayout;

  @NonNull
  public final TextView aeRegionName;

  @NonNull
  public final EditText voUserAccessKey;

  @NonNull
  public final EditText voUserSecretAccessKey;

  @NonNull
  public final EditText voBucketName;

  @NonNull
  public final View aLoadingLayout;

  /**
   * Each lookup searches the whole tree under rootView; an id absent from the layout yields null,
   * and a view of another type than its field throws ClassCastException on assignment.
   */
  private AwsEnterCredentialsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // The toolbar's parts are found from rootView, not from the included toolbar's own root, so
    // their ids must not repeat elsewhere in the tree, or the first match in traversal order is
    // taken.
    this.iilToolbar = new Toolbar(rootView.findViewById(R.id.itl_title),
        rootView.findViewById(R.id.itl_back_arrow), rootView.findViewById(R.id.itl_three_dots_menu));
    // The button and the switch are likewise looked up across the whole tree, not only inside the
    // included options view.
    this.vAwsBucketOptions = new BucketOptions(rootView.findViewById(R.id.vr_root_button),
        rootView.findViewById(R.id.vo_save_credentials_switch));
    this.aeRegionLayout = rootView.findViewById(R.id.ae_region_layout);
    this.aeRegionName = rootView.findViewById(R.id.ae_region_name);
    this.voUserAccessKey = rootView.findViewById(R.id.vo_user_access_key);
    this.voUserSecretAccessKey = rootView.findViewById(R.id.vo_user_secret_access_key);
    this.voBucketName = rootView.findViewById(R.id.vo_bucket_name);
    this.aLoadingLayout = rootView.findViewById(R.id.a_loading_layout);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AwsEnterCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the constructor gets the layout's own root; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.aws_enter_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AwsEnterCredentialsBinding(root);
  }

  /** The included toolbar: title, back arrow and the three-dots menu. */
  public static final class Toolbar {
    @NonNull
    public final TextView itlTitle;

    @NonNull
    public final View itlBackArrow;

    @NonNull
    public final ImageView itlThreeDotsMenu;

    Toolbar(@NonNull TextView itlTitle, @NonNull View itlBackArrow,
        @NonNull ImageView itlThreeDotsMenu) {
      this.itlTitle = itlTitle;
      this.itlBackArrow = itlBackArrow;
      this.itlThreeDotsMenu = itlThreeDotsMenu;
    }
  }

  /** The included bucket options: the "view buckets" button and the save-credentials switch. */
  public static final class BucketOptions {
    @NonNull
    public final View vrRootButton;

    @NonNull
    public final SwitchCompat voSaveCredentialsSwitch;

    BucketOptions(@NonNull View vrRootButton, @NonNull SwitchCompat voSaveCredentialsSwitch) {
      this.vrRootButton = vrRootButton;
      this.voSaveCredentialsSwitch = voSaveCredentialsSwitch;
    }
  }
}
