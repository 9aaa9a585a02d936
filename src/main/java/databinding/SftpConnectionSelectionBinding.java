/*
 * Gives typed references to the views of the SFTP host-picker layout. inflate() builds the view
 * tree, and the private constructor looks each view up once by id. The toolbar's back button and
 * title go into the nested Toolbar holder. Lookups here use plain findViewById rather than
 * RequiredViews.find, so a view missing from the layout gives a null field instead of an exception
 * at construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/**
 * Binding of layout sftp_connection_selection: the SFTP pane's host picker (toolbar, host list, and
 * the empty screen with its local, cloud and add-host choices).
 */
public final class SftpConnectionSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View recyclerViewContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View sftpConnectionSelectionContainer;

  @NonNull
  public final View emptyScreenLocalButton;

  @NonNull
  public final TextView emptyScreenCloudLabel;

  @NonNull
  public final View emptyScreenCloudButton;

  @NonNull
  public final View addHostButton;

  private SftpConnectionSelectionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The generic findViewById takes its type from the Toolbar constructor, so button_title must
    // be a TextView in the layout, or the call throws ClassCastException.
    this.toolbar = new Toolbar(rootView.findViewById(R.id.button_back),
        rootView.findViewById(R.id.button_title));
    this.recyclerViewContainer = rootView.findViewById(R.id.recycler_view_container);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.sftpConnectionSelectionContainer =
        rootView.findViewById(R.id.sftp_connection_selection_container);
    this.emptyScreenLocalButton = rootView.findViewById(R.id.empty_screen_local_button);
    this.emptyScreenCloudLabel = rootView.findViewById(R.id.empty_screen_cloud_label);
    this.emptyScreenCloudButton = rootView.findViewById(R.id.empty_screen_cloud_button);
    this.addHostButton = rootView.findViewById(R.id.add_host_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SftpConnectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params, and attachment is done by hand
    // below. When attachToParent is true, parent must not be null, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.sftp_connection_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast holds only while the layout's root element is a LinearLayout; any other root type
    // throws ClassCastException here.
    return new SftpConnectionSelectionBinding((LinearLayout) root);
  }

  /** The included toolbar: back button and title. */
  public static final class Toolbar {
    @NonNull
    public final View buttonBack;

    @NonNull
    public final TextView buttonTitle;

    Toolbar(@NonNull View buttonBack, @NonNull TextView buttonTitle) {
      this.buttonBack = buttonBack;
      this.buttonTitle = buttonTitle;
    }
  }
}
