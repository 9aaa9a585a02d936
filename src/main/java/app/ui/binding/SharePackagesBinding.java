/*
 * Binds a share screen: a scrolling content area with a title, two subtitles and a RecyclerView of
 * snippets, plus cancel and share buttons, margin guides and a divider. All eleven children are
 * required. bind checks them in a fixed order and stops at the first one missing, throwing a
 * NullPointerException with its resource name, so a returned binding never has a null field. The
 * root must be a ConstraintLayout. inflate creates the layout, attaches it if asked and passes its
 * root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class SharePackagesBinding {
  private final ConstraintLayout rootView;

  /**
   * Required; bind fails when this divider is absent.
   */
  public final View bottomDivider;

  public final MaterialButton cancelButton;

  public final Guideline endMarginGuide;

  /**
   * screenContentScrollView and scrollingRoot are children found by id and are separate objects
   * from the root ConstraintLayout.
   */
  public final NestedScrollView screenContentScrollView;

  public final ConstraintLayout scrollingRoot;

  public final MaterialButton sharePackageButton;

  public final RecyclerView snippetsList;

  public final Guideline startMarginGuide;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView subtitleText2;

  public final AppCompatTextView titleText;

  private SharePackagesBinding(ConstraintLayout rootView, View bottomDivider,
      MaterialButton cancelButton, Guideline endMarginGuide,
      NestedScrollView screenContentScrollView, ConstraintLayout scrollingRoot,
      MaterialButton sharePackageButton, RecyclerView snippetsList, Guideline startMarginGuide,
      AppCompatTextView subtitleText, AppCompatTextView subtitleText2,
      AppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.cancelButton = cancelButton;
    this.endMarginGuide = endMarginGuide;
    this.screenContentScrollView = screenContentScrollView;
    this.scrollingRoot = scrollingRoot;
    this.sharePackageButton = sharePackageButton;
    this.snippetsList = snippetsList;
    this.startMarginGuide = startMarginGuide;
    this.subtitleText = subtitleText;
    this.subtitleText2 = subtitleText2;
    this.titleText = titleText;
  }

  /**
   * Returns the root passed to bind.
   */
  public ConstraintLayout getRootView() {
    return rootView;
  }

  public static SharePackagesBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress; a break leaves it at the id that failed.
    missingId: {
      // A layout missing both bottom_divider and title_text fails at this first check, and only
      // bottom_divider is reported.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.end_margin_guide;
      Guideline endMarginGuide = ViewBindings.findChildViewById(rootView, id);
      if (endMarginGuide == null) {
        break missingId;
      }

      id = R.id.screen_content_scroll_view;
      NestedScrollView screenContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (screenContentScrollView == null) {
        break missingId;
      }

      id = R.id.scrolling_root;
      ConstraintLayout scrollingRoot = ViewBindings.findChildViewById(rootView, id);
      if (scrollingRoot == null) {
        break missingId;
      }

      id = R.id.share_package_button;
      MaterialButton sharePackageButton = ViewBindings.findChildViewById(rootView, id);
      if (sharePackageButton == null) {
        break missingId;
      }

      id = R.id.snippets_list;
      RecyclerView snippetsList = ViewBindings.findChildViewById(rootView, id);
      if (snippetsList == null) {
        break missingId;
      }

      id = R.id.start_margin_guide;
      Guideline startMarginGuide = ViewBindings.findChildViewById(rootView, id);
      if (startMarginGuide == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // subtitle_text and subtitle_text_2 are separate ids, and both must be present.
      id = R.id.subtitle_text_2;
      AppCompatTextView subtitleText2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText2 == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all eleven lookups; a root of
      // another type throws ClassCastException.
      return new SharePackagesBinding((ConstraintLayout) rootView, bottomDivider, cancelButton,
          endMarginGuide, screenContentScrollView, scrollingRoot, sharePackageButton, snippetsList,
          startMarginGuide, subtitleText, subtitleText2, titleText);
    }
    // getResourceName converts the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  public static SharePackagesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SharePackagesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own root rather than parent; addView below
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.share_packages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
