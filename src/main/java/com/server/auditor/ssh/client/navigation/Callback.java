/*
 * Single-method callback interface; implementers run their action when call() fires.
 */
package com.server.auditor.ssh.client.navigation;

public abstract interface Callback {
    public void call();
}
