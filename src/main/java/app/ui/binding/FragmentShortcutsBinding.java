/*
 * Binds the empty-state text, keyboard preview image and list of fragment_shortcuts under a
 * LinearLayout root. inflate makes the layout and calls bind. bind checks empty_state,
 * keyboard_preview and recycler_view in that order and throws NullPointerException with the first
 * missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;

/**
 * Typed handles to the views of fragment_shortcuts.
 */
public final class FragmentShortcutsBinding {
  private final LinearLayout rootView;

  public final TextView emptyState;

  public final SimpleDraweeView keyboardPreview;

  public final RecyclerView recyclerView;

  private FragmentShortcutsBinding(LinearLayout rootView, TextView emptyState,
      SimpleDraweeView keyboardPreview, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.keyboardPreview = keyboardPreview;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentShortcutsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout root; a true attachToParent then
    // adds it with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentShortcutsBinding bind(View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the view that was not
    // found; a missing keyboard_preview is reported even though empty_state was found.
    missingId: {
      id = R.id.empty_state;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.keyboard_preview;
      SimpleDraweeView keyboardPreview = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPreview == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting to LinearLayout needs the layout's top element to be one.
      return new FragmentShortcutsBinding((LinearLayout) rootView, emptyState, keyboardPreview,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
