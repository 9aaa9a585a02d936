/*
 * Builds the ClipboardHelper that AppServices.getContext returns, from the application context.
 */
package com.server.auditor.ssh.client.app;

import android.content.Context;

import app.support.ClipboardHelper;

final class ContextProvider extends kotlin.jvm.internal.Lambda<ClipboardHelper> implements kotlin.jvm.functions.Function0<ClipboardHelper> {

    public static final ContextProvider instance = new ContextProvider();

    ContextProvider() {
        super(0);
    }

    @Override
    public final ClipboardHelper invoke() {
        Context context = TermiusApplication.getTermiusAppContext();
        // A null from getTermiusAppContext fails here at once, with the call text in the message,
        // rather than reaching ClipboardHelper.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "getTermiusAppContext()");
        return new ClipboardHelper(context);
    }
}
