/*
 * Gives typed references to the eight children of an error screen built from
 * oops_error_fragment_layout. Among them are a close image, a retry button, title and subtitle
 * texts and a SimpleDraweeView image. inflate creates the tree and hands its root to bind. bind
 * checks each child in order and either returns a binding whose fields are all non-null or throws
 * a NullPointerException naming the first missing id. Callers reach the ConstraintLayout root
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class OopsErrorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundCircleGradient;

  @NonNull
  public final View centerAnchor;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final Guideline guide1;

  @NonNull
  public final SimpleDraweeView mailSentImage;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private OopsErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundCircleGradient, @NonNull View centerAnchor,
      @NonNull AppCompatImageView closeButton, @NonNull Guideline guide1,
      @NonNull SimpleDraweeView mailSentImage, @NonNull MaterialButton retryButton,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.backgroundCircleGradient = backgroundCircleGradient;
    this.centerAnchor = centerAnchor;
    this.closeButton = closeButton;
    this.guide1 = guide1;
    this.mailSentImage = mailSentImage;
    this.retryButton = retryButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OopsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent, when non-null, give the root its layout
    // params. The returned view stays the layout root that bind needs, and the add happens
    // afterwards.
    View root = inflater.inflate(R.layout.oops_error_fragment_layout, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OopsErrorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The eight lookups run in field order, and each null breaks to the throw with id left at that
    // view's id. Example: if close_button and guide1 are both absent, the break happens at
    // close_button and guide1 is never looked up.
    missingId: {
      id = R.id.background_circle_gradient;
      View backgroundCircleGradient = ViewFinder.find(rootView, id);
      if (backgroundCircleGradient == null) {
        break missingId;
      }

      id = R.id.center_anchor;
      View centerAnchor = ViewFinder.find(rootView, id);
      if (centerAnchor == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.guide1;
      Guideline guide1 = (Guideline) ViewFinder.find(rootView, id);
      if (guide1 == null) {
        break missingId;
      }

      id = R.id.mail_sent_image;
      SimpleDraweeView mailSentImage = (SimpleDraweeView) ViewFinder.find(rootView, id);
      if (mailSentImage == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = (MaterialButton) ViewFinder.find(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found. A root that is not a
      // ConstraintLayout throws a ClassCastException here.
      return new OopsErrorBinding((ConstraintLayout) rootView, backgroundCircleGradient,
          centerAnchor, closeButton, guide1, mailSentImage, retryButton, subtitleText, titleText);
    }
    // getResourceName gives the package:type/entry form, for example a name ending in
    // id/retry_button, which becomes the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
