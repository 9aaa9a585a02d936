/*
 * Sets one shared colour scheme on a given pull-to-refresh layout.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

/**
 * Gives every pull-to-refresh spinner of the lists the same colours.
 */
public final class SwipeRefreshStyler {

    private SwipeRefreshStyler() {
    }

    public static void apply(SwipeRefreshLayout swipeRefreshLayout) {
        // The spinner cycles through the blue and green palette colours on a white disc.
        swipeRefreshLayout.setColorSchemeResources(R.color.palette_blue, R.color.palette_green);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.palette_white);
    }
}
