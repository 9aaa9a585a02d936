/*
 * Stand-in for com.rengwuxian.materialedittext.MaterialEditText (the served 2.1.4 is built on the
 * old support library and can't load next to AndroidX): an AppCompatEditText with the library's
 * constructors; callers use the EditText members.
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
}
