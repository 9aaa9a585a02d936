package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One key of the extra keyboard: its name as text, and whether it is pressed (Ctrl, Alt). */
public class KeyTextView extends AppCompatTextView {

    public enum KeyState {
        Initial, Pressed
    }

    private KeyState state = KeyState.Initial;

    public KeyTextView(Context context) {
        super(context);
    }

    public KeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(KeyState state) {
        this.state = state;
        setActivated(state == KeyState.Pressed);
    }

    public KeyState getState() {
        return state;
    }

    public void reset() {
        setState(KeyState.Initial);
    }
}
