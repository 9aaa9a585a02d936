/*
 * Binds the SFTP picker: a header row above a fragment container. bind looks for the header under
 * the root, then for its back button, title and action button under the header itself. It looks
 * for the container under the root last. Only when all five are found does it wrap the header
 * views in Header and build the binding. Otherwise it reports the last id it tried.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Binding of layout sftp_picker: a header (back, title, action) over the picker's nav host.
 */
public final class SftpPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Header header;

  @NonNull
  public final FragmentContainerView sftpHostSelectionContent;

  private SftpPickerBinding(@NonNull LinearLayout rootView, @NonNull Header header,
      @NonNull FragmentContainerView sftpHostSelectionContent) {
    this.rootView = rootView;
    this.header = header;
    this.sftpHostSelectionContent = sftpHostSelectionContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SftpPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and never attaches, so the caller must add getRoot() to a
    // hierarchy itself.
    return bind(inflater.inflate(R.layout.sftp_picker, null, false));
  }

  @NonNull
  public static SftpPickerBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw below, with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      id = R.id.back_button;
      // The search is scoped to header, not the root. A back button that sits elsewhere in the
      // layout counts as missing.
      ImageButton backButton = ViewBindings.findChildViewById(header, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(header, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(header, id);
      if (actionButton == null) {
        break missingId;
      }
      id = R.id.sftp_host_selection_content;
      // Looked up under the root again, so the container does not need to be inside the header.
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      return new SftpPickerBinding((LinearLayout) rootView,
          new Header(header, backButton, title, actionButton), content);
    }
    // Example: if the header and back button are found but the title is not, id is R.id.title and
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The header row: back button, title and one action button. */
  public static final class Header {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final Button actionButton;

    /**
     * Package-private, so instances come only from code in this package, such as bind.
     */
    Header(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull TextView title,
        @NonNull Button actionButton) {
      this.root = root;
      this.backButton = backButton;
      this.title = title;
      this.actionButton = actionButton;
    }
  }
}
