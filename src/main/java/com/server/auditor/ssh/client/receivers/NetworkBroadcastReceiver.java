/*
 * Turns connectivity broadcasts into onOnline or onOffline calls on one listener. The listener can
 * be replaced or cleared with setListener at any time.
 */
package com.server.auditor.ssh.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import connections.SyncStateListener;

/**
 * Receives connectivity changes and tells the listener whether the device is on line.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private SyncStateListener listener;

    public void setListener(SyncStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set, or after it is cleared to null, are
        // ignored.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of any active network both lead to
        // onOffline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            listener.onOnline();
        } else {
            listener.onOffline();
        }
    }
}
