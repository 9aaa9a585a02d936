/*
 * Supplies the CreationExtras for a view model lookup. It returns what the optional producer
 * gives, and falls back to the host activity's default extras when there is no producer or the
 * producer returns null.
 */
package com.server.auditor.ssh.client.widget;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final Fragment fragment;

    public ActivityCreationExtrasProvider(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras it;
        if (extrasProducer != null) {
            it = (CreationExtras) extrasProducer.invoke();
            if (it != null) return it;
        }
        // requireActivity throws if the fragment is not attached, so invoke may only run after
        // attachment.
        it = fragment.requireActivity().getDefaultViewModelCreationExtras();
        return it;
    }
}
