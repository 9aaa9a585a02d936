/*
 * Binds the six required child views of lock_pattern_fragment_layout, including a LockPatternView,
 * to the fields of one object rooted at a ConstraintLayout. inflate builds the tree and hands its
 * root to bind. bind looks up each child by ID in order and throws naming the first one missing;
 * otherwise it casts the root and calls the private constructor, so every field of a result is
 * set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

public final class LockPatternFragmentLayoutBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton continueButton;

    public final AppCompatTextView errorMessage;

    public final LockPatternView lockPatternView;

    public final AppCompatTextView textviewInfo;

    public final MaterialButton unlockWithMasterPassword;

    private LockPatternFragmentLayoutBinding(
            ConstraintLayout rootView,
            MaterialButton cancelButton,
            MaterialButton continueButton,
            AppCompatTextView errorMessage,
            LockPatternView lockPatternView,
            AppCompatTextView textviewInfo,
            MaterialButton unlockWithMasterPassword) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.continueButton = continueButton;
        this.errorMessage = errorMessage;
        this.lockPatternView = lockPatternView;
        this.textviewInfo = textviewInfo;
        this.unlockWithMasterPassword = unlockWithMasterPassword;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LockPatternFragmentLayoutBinding bind(View rootView) {
        // After a failed check, id names the first missing view in the order cancel_button,
        // continue_button, error_message, lock_pattern_view, textview_info,
        // unlock_with_master_password. For example, with error_message absent the message names
        // error_message, whatever else is missing after it.
        int id;
        id = R.id.cancel_button;
        MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
        if (cancelButton != null) {
            id = R.id.continue_button;
            MaterialButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continue_button);
            if (continueButton != null) {
                id = R.id.error_message;
                AppCompatTextView errorMessage = ViewBindings.findChildViewById(rootView, R.id.error_message);
                if (errorMessage != null) {
                    id = R.id.lock_pattern_view;
                    LockPatternView lockPatternView = ViewBindings.findChildViewById(rootView, R.id.lock_pattern_view);
                    if (lockPatternView != null) {
                        id = R.id.textview_info;
                        AppCompatTextView textviewInfo = ViewBindings.findChildViewById(rootView, R.id.textview_info);
                        if (textviewInfo != null) {
                            id = R.id.unlock_with_master_password;
                            MaterialButton unlockWithMasterPassword = ViewBindings.findChildViewById(rootView, R.id.unlock_with_master_password);
                            if (unlockWithMasterPassword != null) {
                                // The root is cast only after all six lookups pass, so a missing
                                // child is reported before a wrong root type.
                                return new LockPatternFragmentLayoutBinding((ConstraintLayout) rootView, cancelButton, continueButton,
                                        errorMessage, lockPatternView, textviewInfo, unlockWithMasterPassword);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate gets the parent only for layout parameters. When attachToParent is true, parent must
     * be non-null because addView is called on it.
     */
    public static LockPatternFragmentLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.lock_pattern_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
