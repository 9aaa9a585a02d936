/*
 * Shows a bottom sheet from the close-snippet-run layout with three buttons. Each button reports a
 * fixed index to the callback and then dismisses the sheet.
 */
package terminal.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.CloseSnippetRunDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActionSheetDialog extends BottomSheetDialog {

    /**
     * Receives 0 for keep running and exit, 1 for close all, and 2 for cancel.
     */
    public interface ActionSheetCallback {
        void onOptionSelected(int selectedOption);
    }

    private final ActionSheetCallback callback;

    public ActionSheetDialog(Context context, ActionSheetCallback callback) {
        super(context);

        this.callback = callback;

        // The layout is inflated with the dialog's context and set as content before listeners are
        // attached to its buttons.
        final CloseSnippetRunDialogBinding binding = CloseSnippetRunDialogBinding.inflate(LayoutInflater.from(context));
        this.setContentView(binding.getRoot());

        binding.keepRunningAndExitButton.setOnClickListener(v -> {
            onFirstOptionClick(this, v);
        });

        binding.closeAllButton.setOnClickListener(v -> {
            onSecondOptionClick(this, v);
        });

        binding.cancelButton.setOnClickListener(v -> {
            onThirdOptionClick(this, v);
        });
    }

    /**
     * The callback runs before dismiss, so the handler is called while the sheet is still showing.
     */
    private static final void onFirstOptionClick(ActionSheetDialog dialog, View v) {
        dialog.callback.onOptionSelected(0);
        dialog.dismiss();
    }

    private static final void onSecondOptionClick(ActionSheetDialog dialog, View v) {
        dialog.callback.onOptionSelected(1);
        dialog.dismiss();
    }

    private static final void onThirdOptionClick(ActionSheetDialog dialog, View v) {
        dialog.callback.onOptionSelected(2);
        dialog.dismiss();
    }
}
