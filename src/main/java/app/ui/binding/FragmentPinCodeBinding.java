/*
 * Holds typed references to the views of the PIN code screen: the backspace and ten digit buttons,
 * six dot images with six underlines, the error and prompt texts, the numpad card and the
 * master-password button. inflate inflates the pin_code_fragment_layout resource and passes the
 * root to bind. bind finds all 28 children in a fixed order, then passes them with the root to the
 * private constructor. If any child is missing, bind throws instead of returning a binding, so
 * every field of a returned instance is set and non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class FragmentPinCodeBinding {
  /**
   * The root of the tree, reachable only through getRoot. The cast to ConstraintLayout in bind
   * means a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backspaceButton;

  /**
   * Ten digit buttons, numPin0Button through numPin9Button, follow. Each is found under its own
   * buttonNumPin id, and the digit in each field name matches the digit in its id name.
   */
  @NonNull
  public final Button numPin0Button;

  @NonNull
  public final Button numPin1Button;

  @NonNull
  public final Button numPin2Button;

  @NonNull
  public final Button numPin3Button;

  @NonNull
  public final Button numPin4Button;

  @NonNull
  public final Button numPin5Button;

  @NonNull
  public final Button numPin6Button;

  @NonNull
  public final Button numPin7Button;

  @NonNull
  public final Button numPin8Button;

  @NonNull
  public final Button numPin9Button;

  /**
   * Six underline views, and below them six dot images, numbered 1 to 6 to match their ids. This
   * class keeps them as separate fields and does nothing to pair them.
   */
  @NonNull
  public final View dotUnderline1;

  @NonNull
  public final View dotUnderline2;

  @NonNull
  public final View dotUnderline3;

  @NonNull
  public final View dotUnderline4;

  @NonNull
  public final View dotUnderline5;

  @NonNull
  public final View dotUnderline6;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final ImageView imageDot1;

  @NonNull
  public final ImageView imageDot2;

  @NonNull
  public final ImageView imageDot3;

  @NonNull
  public final ImageView imageDot4;

  @NonNull
  public final ImageView imageDot5;

  @NonNull
  public final ImageView imageDot6;

  /**
   * A CardView, so bind fails with a ClassCastException if the view under numpad_view_group has
   * another type.
   */
  @NonNull
  public final CardView numpadViewGroup;

  @NonNull
  public final TextView textInPinScreen;

  @NonNull
  public final MaterialButton unlockWithMasterPasswordButton;

  /**
   * Typed as a plain View, so any view type under width_constrainter is accepted, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View widthConstrainter;

  /**
   * Takes the root plus 28 children in the same order that bind finds them. It is private, so
   * every instance comes from bind with all arguments checked for null first.
   */
  private FragmentPinCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backspaceButton, @NonNull Button numPin0Button,
      @NonNull Button numPin1Button, @NonNull Button numPin2Button,
      @NonNull Button numPin3Button, @NonNull Button numPin4Button, @NonNull Button numPin5Button,
      @NonNull Button numPin6Button, @NonNull Button numPin7Button, @NonNull Button numPin8Button,
      @NonNull Button numPin9Button, @NonNull View dotUnderline1, @NonNull View dotUnderline2,
      @NonNull View dotUnderline3, @NonNull View dotUnderline4, @NonNull View dotUnderline5,
      @NonNull View dotUnderline6, @NonNull AppCompatTextView errorText,
      @NonNull ImageView imageDot1, @NonNull ImageView imageDot2, @NonNull ImageView imageDot3,
      @NonNull ImageView imageDot4, @NonNull ImageView imageDot5, @NonNull ImageView imageDot6,
      @NonNull CardView numpadViewGroup, @NonNull TextView textInPinScreen,
      @NonNull MaterialButton unlockWithMasterPasswordButton, @NonNull View widthConstrainter) {
    this.rootView = rootView;
    this.backspaceButton = backspaceButton;
    this.numPin0Button = numPin0Button;
    this.numPin1Button = numPin1Button;
    this.numPin2Button = numPin2Button;
    this.numPin3Button = numPin3Button;
    this.numPin4Button = numPin4Button;
    this.numPin5Button = numPin5Button;
    this.numPin6Button = numPin6Button;
    this.numPin7Button = numPin7Button;
    this.numPin8Button = numPin8Button;
    this.numPin9Button = numPin9Button;
    this.dotUnderline1 = dotUnderline1;
    this.dotUnderline2 = dotUnderline2;
    this.dotUnderline3 = dotUnderline3;
    this.dotUnderline4 = dotUnderline4;
    this.dotUnderline5 = dotUnderline5;
    this.dotUnderline6 = dotUnderline6;
    this.errorText = errorText;
    this.imageDot1 = imageDot1;
    this.imageDot2 = imageDot2;
    this.imageDot3 = imageDot3;
    this.imageDot4 = imageDot4;
    this.imageDot5 = imageDot5;
    this.imageDot6 = imageDot6;
    this.numpadViewGroup = numpadViewGroup;
    this.textInPinScreen = textInPinScreen;
    this.unlockWithMasterPasswordButton = unlockWithMasterPasswordButton;
    this.widthConstrainter = widthConstrainter;
  }

  /**
   * Returns the root given to bind, for the host to attach or return.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates into parent without attaching, so the root gets parent's layout params and the
   * inflater returns the root itself. The root is attached by hand only when asked. parent must be
   * non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pin_code_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first and breaks on null, so the exception names the earliest missing view
   * in this sequence. For example, if both buttonNumPin3 and error_text are absent, buttonNumPin3
   * is reported, because it is checked first.
   */
  @NonNull
  public static FragmentPinCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonBackSpace;
      // findChildViewById is generic, and its result is cast to the declared type at assignment. A
      // view of a different type under this id therefore throws a ClassCastException here, not a
      // null break.
      ImageButton backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.buttonNumPin0;
      Button numPin0Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin0Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin1;
      Button numPin1Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin1Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin2;
      Button numPin2Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin2Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin3;
      Button numPin3Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin3Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin4;
      Button numPin4Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin4Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin5;
      Button numPin5Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin5Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin6;
      Button numPin6Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin6Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin7;
      Button numPin7Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin7Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin8;
      Button numPin8Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin8Button == null) {
        break missingId;
      }

      id = R.id.buttonNumPin9;
      Button numPin9Button = ViewBindings.findChildViewById(rootView, id);
      if (numPin9Button == null) {
        break missingId;
      }

      // The underlines are typed as View, so any view type with these ids passes. Only presence is
      // checked.
      id = R.id.dotUnderline1;
      View dotUnderline1 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline1 == null) {
        break missingId;
      }

      id = R.id.dotUnderline2;
      View dotUnderline2 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline2 == null) {
        break missingId;
      }

      id = R.id.dotUnderline3;
      View dotUnderline3 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline3 == null) {
        break missingId;
      }

      id = R.id.dotUnderline4;
      View dotUnderline4 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline4 == null) {
        break missingId;
      }

      id = R.id.dotUnderline5;
      View dotUnderline5 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline5 == null) {
        break missingId;
      }

      id = R.id.dotUnderline6;
      View dotUnderline6 = ViewBindings.findChildViewById(rootView, id);
      if (dotUnderline6 == null) {
        break missingId;
      }

      // An AppCompatTextView, which is stricter than the plain TextView used for textInPinScreen
      // below. A plain TextView under error_text would fail the cast.
      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.imageDot1;
      ImageView imageDot1 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot1 == null) {
        break missingId;
      }

      id = R.id.imageDot2;
      ImageView imageDot2 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot2 == null) {
        break missingId;
      }

      id = R.id.imageDot3;
      ImageView imageDot3 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot3 == null) {
        break missingId;
      }

      id = R.id.imageDot4;
      ImageView imageDot4 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot4 == null) {
        break missingId;
      }

      id = R.id.imageDot5;
      ImageView imageDot5 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot5 == null) {
        break missingId;
      }

      id = R.id.imageDot6;
      ImageView imageDot6 = ViewBindings.findChildViewById(rootView, id);
      if (imageDot6 == null) {
        break missingId;
      }

      id = R.id.numpad_view_group;
      CardView numpadViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (numpadViewGroup == null) {
        break missingId;
      }

      id = R.id.textInPinScreen;
      TextView textInPinScreen = ViewBindings.findChildViewById(rootView, id);
      if (textInPinScreen == null) {
        break missingId;
      }

      // The field name differs from the id name: unlock_with_master_password is stored as
      // unlockWithMasterPasswordButton.
      id = R.id.unlock_with_master_password;
      MaterialButton unlockWithMasterPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockWithMasterPasswordButton == null) {
        break missingId;
      }

      // This is the last lookup, so once it succeeds no child is missing.
      id = R.id.width_constrainter;
      View widthConstrainter = ViewBindings.findChildViewById(rootView, id);
      if (widthConstrainter == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed. The root is cast last, so a missing child is
      // reported before a wrong root type.
      return new FragmentPinCodeBinding((ConstraintLayout) rootView, backspaceButton, numPin0Button,
          numPin1Button, numPin2Button, numPin3Button, numPin4Button, numPin5Button, numPin6Button,
          numPin7Button, numPin8Button, numPin9Button, dotUnderline1, dotUnderline2, dotUnderline3,
          dotUnderline4, dotUnderline5, dotUnderline6, errorText, imageDot1, imageDot2, imageDot3,
          imageDot4, imageDot5, imageDot6, numpadViewGroup, textInPinScreen,
          unlockWithMasterPasswordButton, widthConstrainter);
    }
    // Turns the failed numeric id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
