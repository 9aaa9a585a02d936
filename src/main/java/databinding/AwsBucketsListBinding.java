/*
 * Wraps the views of the aws_buckets_list layout so callers reach them as typed fields instead of
 * looking them up by id. inflate builds the view tree detached, adds it to the parent only when
 * asked, then hands the root to bind. bind finds five views by id in a fixed order and throws as
 * soon as one is absent. The two key fields are grouped into a Credentials holder, so callers
 * reach them as credentials.accessKeyEdit and credentials.secretKeyEdit.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

/**
 * Binding of layout aws_buckets_list: the S3 credentials form of the bucket tab.
 */
public final class AwsBucketsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final Credentials credentials;

  @NonNull
  public final MaterialEditText bucketEdit;

  @NonNull
  public final MaterialButton regionButton;

  private AwsBucketsListBinding(@NonNull LinearLayout rootView, @NonNull Button helpButton,
      @NonNull Credentials credentials, @NonNull MaterialEditText bucketEdit,
      @NonNull MaterialButton regionButton) {
    this.rootView = rootView;
    this.helpButton = helpButton;
    this.credentials = credentials;
    this.bucketEdit = bucketEdit;
    this.regionButton = regionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwsBucketsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout's own root; passing
    // true would return parent instead, and bind would cast and search the wrong view.
    View root = inflater.inflate(R.layout.aws_buckets_list, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwsBucketsListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the error names exactly the view that was
    // missing.
    int id;
    // Any break leaves this labeled block and falls through to the throw below; only a complete
    // set of five views reaches the return. For example, if access_key_edit is absent, id is
    // R.id.access_key_edit and the help button already found is dropped.
    missingId: {
      id = R.id.help_button;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }
      id = R.id.access_key_edit;
      MaterialEditText accessKeyEdit = ViewBindings.findChildViewById(rootView, id);
      if (accessKeyEdit == null) {
        break missingId;
      }
      id = R.id.secret_key_edit;
      MaterialEditText secretKeyEdit = ViewBindings.findChildViewById(rootView, id);
      if (secretKeyEdit == null) {
        break missingId;
      }
      id = R.id.bucket_edit;
      MaterialEditText bucketEdit = ViewBindings.findChildViewById(rootView, id);
      if (bucketEdit == null) {
        break missingId;
      }
      id = R.id.region_button;
      MaterialButton regionButton = ViewBindings.findChildViewById(rootView, id);
      if (regionButton == null) {
        break missingId;
      }
      // rootView must be a LinearLayout, or this cast throws ClassCastException; the two key
      // fields are packed into one Credentials object here.
      return new AwsBucketsListBinding((LinearLayout) rootView, helpButton,
          new Credentials(accessKeyEdit, secretKeyEdit), bucketEdit, regionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The included access key and secret key fields. */
  public static final class Credentials {
    @NonNull
    public final MaterialEditText accessKeyEdit;

    @NonNull
    public final MaterialEditText secretKeyEdit;

    /**
     * Package-private, so outside callers cannot build a Credentials and get one only from bind.
     */
    Credentials(@NonNull MaterialEditText accessKeyEdit, @NonNull MaterialEditText secretKeyEdit) {
      this.accessKeyEdit = accessKeyEdit;
      this.secretKeyEdit = secretKeyEdit;
    }
  }
}
