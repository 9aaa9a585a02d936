/*
 * Collects the ten child views of the full-screen shortcuts dialog layout into final fields for
 * direct access: four key edit slots, a backspace key, a key grid, save and cancel images and a
 * title. inflate creates the tree and delegates to bind. bind checks each view in declaration
 * order and builds the binding only when all ten are found; otherwise it throws naming the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;

public final class CreateShortcutsDialogBinding {
  /**
   * Cast from the argument to bind, so the dialog layout's root has to be a CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final ImageView cancel;

  public final LinearLayout currentKeysGroup;

  /**
   * A RecyclerView despite the grid name; whatever grid arrangement it shows depends on the layout
   * manager its user sets.
   */
  public final RecyclerView gridViewKeys;

  public final TextView keyBackspace;

  /**
   * keyEdit1 to keyEdit4 are four separate KeyTextView slots, each looked up and null-checked on
   * its own, so a layout missing any one of them fails bind.
   */
  public final KeyTextView keyEdit1;

  public final KeyTextView keyEdit2;

  public final KeyTextView keyEdit3;

  public final KeyTextView keyEdit4;

  public final ImageView save;

  public final TextView shortcutsDialogTitle;

  private CreateShortcutsDialogBinding(CoordinatorLayout rootView,
      ImageView cancel, LinearLayout currentKeysGroup,
      RecyclerView gridViewKeys, TextView keyBackspace,
      KeyTextView keyEdit1, KeyTextView keyEdit2, KeyTextView keyEdit3,
      KeyTextView keyEdit4, ImageView save, TextView shortcutsDialogTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.currentKeysGroup = currentKeysGroup;
    this.gridViewKeys = gridViewKeys;
    this.keyBackspace = keyBackspace;
    this.keyEdit1 = keyEdit1;
    this.keyEdit2 = keyEdit2;
    this.keyEdit3 = keyEdit3;
    this.keyEdit4 = keyEdit4;
    this.save = save;
    this.shortcutsDialogTitle = shortcutsDialogTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CreateShortcutsDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. parent only shapes the layout parameters, and attaching
    // happens through addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.create_shortcuts_dialog_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreateShortcutsDialogBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break leaves this block, id names the view
    // that was not found.
    missingId: {
      id = R.id.cancel;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, so these views may sit at any depth below the root.
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.current_keys_group;
      LinearLayout currentKeysGroup = ViewBindings.findChildViewById(rootView, id);
      if (currentKeysGroup == null) {
        break missingId;
      }

      id = R.id.grid_view_keys;
      RecyclerView gridViewKeys = ViewBindings.findChildViewById(rootView, id);
      if (gridViewKeys == null) {
        break missingId;
      }

      id = R.id.key_backspace;
      TextView keyBackspace = ViewBindings.findChildViewById(rootView, id);
      if (keyBackspace == null) {
        break missingId;
      }

      id = R.id.key_edit1;
      // The KeyTextView type is inferred from the assignment. A view with this id but of another
      // class would fail the cast instead of reaching the null check.
      KeyTextView keyEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (keyEdit1 == null) {
        break missingId;
      }

      id = R.id.key_edit2;
      KeyTextView keyEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (keyEdit2 == null) {
        break missingId;
      }

      id = R.id.key_edit3;
      KeyTextView keyEdit3 = ViewBindings.findChildViewById(rootView, id);
      if (keyEdit3 == null) {
        break missingId;
      }

      id = R.id.key_edit4;
      KeyTextView keyEdit4 = ViewBindings.findChildViewById(rootView, id);
      if (keyEdit4 == null) {
        break missingId;
      }

      id = R.id.save;
      ImageView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.shortcuts_dialog_title;
      TextView shortcutsDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsDialogTitle == null) {
        break missingId;
      }

      // Only reachable after all ten lookups returned non-null, which is what lets callers use
      // every public field without checking.
      return new CreateShortcutsDialogBinding((CoordinatorLayout) rootView, cancel, currentKeysGroup,
          gridViewKeys, keyBackspace, keyEdit1, keyEdit2, keyEdit3, keyEdit4, save,
          shortcutsDialogTitle);
    }
    // Builds the message from the resource name of the id left by the failing step, then throws
    // NullPointerException, not returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
