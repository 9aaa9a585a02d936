package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The view of one terminal tab (its label and options icon), filled with the tab's colour.
 */
public class TerminalTabLayout extends LinearLayout {

    public TerminalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabColor(int color) {
        setBackgroundColor(color);
    }
}
