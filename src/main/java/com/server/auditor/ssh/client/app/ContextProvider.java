package com.server.auditor.ssh.client.app;

import android.content.Context;

import app.support.ClipboardHelper;

final class ContextProvider extends hk.s_2<ClipboardHelper> implements gk.a_2<ClipboardHelper> {

    public static final ContextProvider instance = new ContextProvider();

    ContextProvider() {
        super(0);
    }

    @Override
    public final ClipboardHelper invoke() {
        // The helper is given the context from TermiusApplication, not one from a screen.
        Context context = TermiusApplication.getTermiusAppContext();
        hk.r_2.e(context, "getTermiusAppContext()");
        return new ClipboardHelper(context);
    }
}
