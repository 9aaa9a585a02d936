/*
 * A RelativeLayout that keeps a checked flag and shows it as the standard checked drawable state,
 * so a state-list background can react to it. toggle and the one-argument setChecked both go
 * through the two-argument setChecked. That method changes the flag only when the new value
 * differs. It then rebuilds the drawable state and, unless the change is marked programmatic,
 * calls the optional listener.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean checked = false;
    /**
     * Single-entry array that is merged into the drawable state while the view is checked. It is
     * static because every instance merges the same value.
     */
    private static final int[] checkedStateSet = {
            android.R.attr.state_checked
    };

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private OnCheckedListener onCheckedListener;

    public void setOnCheckedListener(final OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        void onCheckedChanged(CheckableRelativeLayout view, boolean isChecked);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Counted as a user change, so a registered listener is called.
        setChecked(checked, false);
    }

    // The listener is not notified when the change is made programmatically.
    public void setChecked(boolean checked, boolean isProgrammaticallyChanged) {
        // Setting the value the view already has does nothing: no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (!isProgrammaticallyChanged && onCheckedListener != null) {
                onCheckedListener.onCheckedChanged(this, this.checked);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked.
        // Without it the merge could overflow the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace+1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
