/*
 * A row of four KeyTextView keys inflated from a layout chosen by a styleable attribute; the
 * constructor looks up the four key views by id. setKeys binds keys using the current buttonsStyle
 * and attaches the current touch listener, so the style and listener should be set before it. A
 * later style change reaches all keys through refreshKeyStyles, but a later listener is only
 * applied when setKeys runs again. Keys are matched by the name in their KeyTag when they are
 * reset or given a new state.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTag;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewBinder;

public class KeysLayout extends LinearLayout {

    private KeyTextView[] keyViews;
    private String buttonsStyle;
    private View.OnTouchListener additionalKeysTouchListener;

    public KeysLayout(Context context) {
        this(context, null);
    }

    public KeysLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeysLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.KeysLayout, 0, 0);

        int layoutResId;
        try {
            // Index 0 of R.styleable.KeysLayout picks the key layout; when unset,
            // additional_key_group is used. Recycling in finally returns the array even if the
            // lookup throws.
            layoutResId = a.getResourceId(0, R.layout.additional_key_group);
        } finally {
            a.recycle();
        }

        inflate(context, layoutResId, this);

        // Each id must exist in the inflated layout. A missing id leaves a null that fails in the
        // loops below, and a view of another type makes the cast throw.
        keyViews = new KeyTextView[]{
                (KeyTextView) findViewById(R.id.key1),
                (KeyTextView) findViewById(R.id.key2),
                (KeyTextView) findViewById(R.id.key3),
                (KeyTextView) findViewById(R.id.key4)
        };
    }

    /**
     * Resets every key whose tag name equals name, and does nothing if no key matches. Each key's
     * tag must be a KeyTag with a non-null name, or the cast or the equals call fails.
     */
    public void resetKeyByName(String name) {
        for (KeyTextView keyView : keyViews) {
            KeyTag tag = (KeyTag) keyView.getTag();
            if (tag.name.equals(name)) {
                keyView.reset();
            }
        }
    }

    /**
     * Uses the same name matching as resetKeyByName and applies state to every key that matches.
     */
    public void setButtonState(String name, KeyTextView.KeyState state) {
        for (KeyTextView keyView : keyViews) {
            KeyTag tag = (KeyTag) keyView.getTag();
            if (tag.name.equals(name)) {
                keyView.setState(state);
            }
        }
    }

    private void refreshKeyStyles() {
        for (KeyTextView keyView : keyViews) {
            KeyTextViewBinder.applyStyle(buttonsStyle, keyView);
        }
    }

    public void setButtonsStyle(String buttonsStyle) {
        this.buttonsStyle = buttonsStyle;
        refreshKeyStyles();
    }

    /**
     * keys and keyCodes are parallel arrays. keys.length must be at most four, the number of slots
     * in keyViews, and keyCodes must be at least as long. For example, with two keys only key1 and
     * key2 are rebound, while key3 and key4 keep their earlier binding.
     */
    public void setKeys(String[] keys, int[] keyCodes) {
        for (int i = 0; i < keys.length; i++) {
            KeyTextView keyTextView = keyViews[i];
            KeyTextViewBinder.bindKey(buttonsStyle, keyTextView, keys[i], keyCodes[i], false);
            keyTextView.setOnTouchListener(additionalKeysTouchListener);
        }
    }

    public void setOnAdditionalKeysClickListener(View.OnTouchListener listener) {
        this.additionalKeysTouchListener = listener;
    }

    /**
     * The same LayoutParams instance is given to all four keys.
     */
    public void setKeysLayoutParams(LayoutParams layoutParams) {
        for (KeyTextView keyTextView : keyViews) {
            keyTextView.setLayoutParams(layoutParams);
        }
    }

}
