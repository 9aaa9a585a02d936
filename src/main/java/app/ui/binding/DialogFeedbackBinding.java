/*
 * Wraps the four views of dialog_feedback: the text field with its input, and the send and cancel
 * buttons. Both inflate overloads build the view tree and hand it to bind. bind finds each view by
 * id in a fixed order and returns a binding only when all are present; otherwise it throws with
 * the missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Typed views of the dialog_feedback layout; bind fills every field or throws. */
public final class DialogFeedbackBinding {
    private final ConstraintLayout rootView;

    public final TextInputLayout feedbackLayout;

    public final TextInputEditText feedbackInput;

    public final MaterialButton sendButton;

    public final MaterialButton cancelButton;

    private DialogFeedbackBinding(ConstraintLayout rootView, TextInputLayout feedbackLayout,
            TextInputEditText feedbackInput, MaterialButton sendButton, MaterialButton cancelButton) {
        this.rootView = rootView;
        this.feedbackLayout = feedbackLayout;
        this.feedbackInput = feedbackInput;
        this.sendButton = sendButton;
        this.cancelButton = cancelButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; the caller places it, for example as a dialog's content.
     */
    public static DialogFeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to inflate, so the returned view is the layout's own root;
        // a true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFeedbackBinding bind(View rootView) {
        int id;
        // Each step stores its id before the lookup and breaks out on null, which leaves id set to
        // the first missing view for the message below. With feedback_layout and feedback_input
        // present but send_button absent, the message names send_button.
        missingId: {
            id = R.id.feedback_layout;
            TextInputLayout feedbackLayout = ViewFinder.findChildViewById(rootView, id);
            if (feedbackLayout == null) {
                break missingId;
            }
            id = R.id.feedback_input;
            TextInputEditText feedbackInput = ViewFinder.findChildViewById(rootView, id);
            if (feedbackInput == null) {
                break missingId;
            }
            id = R.id.send_button;
            MaterialButton sendButton = ViewFinder.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            MaterialButton cancelButton = ViewFinder.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new DialogFeedbackBinding((ConstraintLayout) rootView, feedbackLayout, feedbackInput,
                    sendButton, cancelButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
