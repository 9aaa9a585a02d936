/*
 * Stand-in for com.rengwuxian.materialedittext.MaterialEditText (the served 2.1.4 is built on the
 * old support library and can't load next to AndroidX): an AppCompatEditText with the library's
 * constructors, the hidden underline (the field's background) and the floating label (its hint);
 * callers use the EditText members otherwise.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean hideUnderline;

    public boolean isHideUnderline() {
        return hideUnderline;
    }

    public void setHideUnderline(boolean hideUnderline) {
        this.hideUnderline = hideUnderline;
        if (getBackground() != null) {
            getBackground().setAlpha(hideUnderline ? 0 : 255);
        }
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        setHint(floatingLabelText);
    }
}
