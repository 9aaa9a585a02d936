// Stand-in for the terminal library's small preview of a session's screen (the terminals list).
// It draws the screen of the session attached to it.
package com.valmenex.terminal.view;

import android.content.Context;
import android.util.AttributeSet;

public class TerminalPreviewView extends TerminalView {

    private int terminalSessionId = -1;
    private boolean attachedView;

    public TerminalPreviewView(Context context) {
        super(context);
    }

    public TerminalPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public void setTerminalSessionId(int id) {
        terminalSessionId = id;
    }

    public int getTerminalSessionId() {
        return terminalSessionId;
    }

    public void setAttachedView(boolean attached) {
        attachedView = attached;
    }

    public boolean isAttachedView() {
        return attachedView;
    }
}
