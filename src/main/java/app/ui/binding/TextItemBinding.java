/*
 * Binds a notification row's title, description, time, button label and new-item indicator.
 * inflate creates the layout detached, attaches it only on request, and calls bind. bind checks
 * the five ids in order inside a labeled block and builds the binding when all are present. The
 * first missing id is reported by name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Handles to text_item, the row of a notification with a markdown description.
 */
public final class TextItemBinding {
  private final LinearLayout rootView;

  public final TextView title;
  public final TextView description;
  public final TextView time;
  public final TextView buttonText;
  public final View newIndicator;

  private TextItemBinding(LinearLayout rootView, TextView title, TextView description, TextView time, TextView buttonText, View newIndicator) {
    this.rootView = rootView;
    this.title = title;
    this.description = description;
    this.time = time;
    this.buttonText = buttonText;
    this.newIndicator = newIndicator;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextItemBinding bind(View rootView) {
    int id;
    // A null from any lookup breaks here, leaving id set to that lookup's resource id for the
    // throw below.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      // Kept as plain View, so the indicator may be any view class, while the other four must be
      // TextViews.
      id = R.id.new_indicator;
      View newIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newIndicator == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup, so a root of another type fails with
      // ClassCastException only once all views are found.
      return new TextItemBinding((LinearLayout) rootView, title, description, time, buttonText, newIndicator);
    }
    // Example: with title and description present but time missing, id is R.id.time and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
