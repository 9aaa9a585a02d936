/*
 * Wraps the create_team_trial_landing layout tree. It holds the root ConstraintLayout, a nested
 * ActionBarBinding, a tab indicator, a pager, a button and one optional guideline. inflate builds
 * the tree without attaching it, attaches it on request and passes it to bind. bind looks each
 * view up by id and either returns a complete instance or throws, naming the first required id
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class CreateIxteLixLandingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final TabLayout dotIndicator;

  /**
   * The only nullable field; code that uses it must check for null, because bind stores whatever
   * the lookup returns.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final ViewPager2 mainPager;

  @NonNull
  public final MaterialButton shareGroup;

  private CreateIxteLixLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull TabLayout dotIndicator,
      @Nullable Guideline guideline, @NonNull ViewPager2 mainPager,
      @NonNull MaterialButton shareGroup) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.dotIndicator = dotIndicator;
    this.guideline = guideline;
    this.mainPager = mainPager;
    this.shareGroup = shareGroup;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateIxteLixLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the app's R class, named in full because the imported R here is the
    // stetho one. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.create_team_trial_landing,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateIxteLixLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The unqualified R in this file is com.facebook.stetho.R, so action_bar resolves there,
      // while the other ids name the app's R class explicitly.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The found view is bound by ActionBarBinding's own bind; any exception it throws leaves
      // this method before the later ids are checked.
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = com.server.auditor.ssh.client.R.id.dot_indicator;
      TabLayout dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      // Optional view: no null check, may be absent from the layout
      Guideline guideline = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.guideline1);

      id = com.server.auditor.ssh.client.R.id.main_pager;
      ViewPager2 mainPager = ViewBindings.findChildViewById(rootView, id);
      if (mainPager == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.share_group;
      MaterialButton shareGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareGroup == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a missing view is reported before a
      // root of the wrong type raises ClassCastException.
      return new CreateIxteLixLandingBinding((ConstraintLayout) rootView, binding_actionBar,
          dotIndicator, guideline, mainPager, shareGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
