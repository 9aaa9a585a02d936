/*
 * Wraps the fragment_share_snippets layout as typed fields. inflate builds the tree with no
 * parent, and the private constructor resolves all six fields through RequiredViews.find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of layout fragment_share_snippets: the snippets about to be shared, and the share and cancel buttons. */
public final class FragmentShareSnippetsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleOneText;

  @NonNull
  public final TextView subtitleTwoText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button cancelButton;

  /**
   * Lookups run in field order against rootView; changing an id in the layout needs the matching
   * change here.
   */
  private FragmentShareSnippetsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.titleText = RequiredViews.find(rootView, R.id.title_text);
    this.subtitleOneText = RequiredViews.find(rootView, R.id.subtitle_one_text);
    this.subtitleTwoText = RequiredViews.find(rootView, R.id.subtitle_two_text);
    this.recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
    this.shareButton = RequiredViews.find(rootView, R.id.share_button);
    this.cancelButton = RequiredViews.find(rootView, R.id.cancel_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareSnippetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root's layout_ attributes are not turned into layout
    // params here, and the caller must attach the returned root itself.
    return new FragmentShareSnippetsBinding(inflater.inflate(R.layout.fragment_share_snippets, null, false));
  }
}
