package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The terminal screen's root: the tabs and terminals, with the side panel (snippets and history)
 * as a drawer.
 */
public class TerminalDrawerLayout extends DrawerLayout {

    public TerminalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
