package app.ui.binding;

import android.view.View;

import com.server.auditor.ssh.client.R;

/**
 * Typed references to a list row that is only a button (clickable_button).
 */
public final class ClickableButtonBinding {
  private final View rootView;

  public final View clickableButton;

  private ClickableButtonBinding(View rootView, View clickableButton) {
    this.rootView = rootView;
    this.clickableButton = clickableButton;
  }

  public View getRoot() {
    return rootView;
  }

  public static ClickableButtonBinding bind(View rootView) {
    return new ClickableButtonBinding(rootView, ViewFinder.find(rootView, R.id.clickable_button));
  }
}
