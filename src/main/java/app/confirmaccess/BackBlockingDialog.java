package app.confirmaccess;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BackBlockingDialog extends BottomSheetDialog {
    /**
     * Package-private; ConfirmAccessDialog.onCreateDialog creates it with the fragment's theme.
     */
    BackBlockingDialog(Context context, int theme) {
        super(context, theme);
    }

    // Back presses are ignored, so the pop-up can only be closed through its buttons.
    @Override
    public void onBackPressed() {
    }
}
