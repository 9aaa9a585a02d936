/*
 * Holds typed references to the views of a keyboard-interactive screen: a back button, a codes
 * list, a connect message with its Flow helper and progress wheel, and three guidelines. bind
 * looks each one up by id under a ConstraintLayout root, in a fixed order. It then either builds
 * the binding or throws a NullPointerException naming the first id it could not find. getRoot
 * hands back the root given to bind, for callers that need the whole tree.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class KeyboardInteractiveBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backToKeyboardInteractive;

  @NonNull
  public final RecyclerView codesList;

  @NonNull
  public final Flow connectMessageFlow;

  @NonNull
  public final AppCompatTextView connectMessageView;

  @NonNull
  public final ProgressWheel connectProgress;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline topGuide;

  private KeyboardInteractiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backToKeyboardInteractive, @NonNull RecyclerView codesList,
      @NonNull Flow connectMessageFlow, @NonNull AppCompatTextView connectMessageView,
      @NonNull ProgressWheel connectProgress, @NonNull Guideline endGuide,
      @NonNull Guideline startGuide, @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.backToKeyboardInteractive = backToKeyboardInteractive;
    this.codesList = codesList;
    this.connectMessageFlow = connectMessageFlow;
    this.connectMessageView = connectMessageView;
    this.connectProgress = connectProgress;
    this.endGuide = endGuide;
    this.startGuide = startGuide;
    this.topGuide = topGuide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardInteractiveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order, and a null result breaks to the throw with id still set to that
    // lookup's value. Example: if back_to_keyboard_interactive is found but codes_list is not, id
    // equals R.id.codes_list at the break and the message names codes_list. The remaining six
    // views are never looked up.
    missingId: {
      id = R.id.back_to_keyboard_interactive;
      MaterialButton backToKeyboardInteractive = (MaterialButton) ViewFinder.find(rootView, id);
      if (backToKeyboardInteractive == null) {
        break missingId;
      }

      id = R.id.codes_list;
      RecyclerView codesList = (RecyclerView) ViewFinder.find(rootView, id);
      if (codesList == null) {
        break missingId;
      }

      id = R.id.connect_message_flow;
      Flow connectMessageFlow = (Flow) ViewFinder.find(rootView, id);
      if (connectMessageFlow == null) {
        break missingId;
      }

      id = R.id.connect_message_view;
      AppCompatTextView connectMessageView = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (connectMessageView == null) {
        break missingId;
      }

      id = R.id.connect_progress;
      ProgressWheel connectProgress = (ProgressWheel) ViewFinder.find(rootView, id);
      if (connectProgress == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = (Guideline) ViewFinder.find(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = (Guideline) ViewFinder.find(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = (Guideline) ViewFinder.find(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // This is reached only when all eight children are non-null. The root is cast here, so a
      // root that is not a ConstraintLayout fails with a ClassCastException instead of the
      // missing-view message.
      return new KeyboardInteractiveBinding((ConstraintLayout) rootView,
          backToKeyboardInteractive, codesList, connectMessageFlow, connectMessageView,
          connectProgress, endGuide, startGuide, topGuide);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
