/*
 * Calls the activity's updateBottomNavigationViewVisibility on every ON_RESUME event. Calls
 * flagged onAny do nothing.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SshNavigationDrawerActivity_LifecycleAdapter implements GeneratedAdapter {
  final SshNavigationDrawerActivity activity;

  SshNavigationDrawerActivity_LifecycleAdapter(SshNavigationDrawerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = (logger != null);

    // The activity reacts to no any-event callbacks, so these return early.
    if (onAny) {
      return;
    }

    if (event == Lifecycle.Event.ON_RESUME) {
      // When a logger is present, the method runs only if the logger approves this name and type,
      // which keeps one event from running it twice.
      if (!hasLogger || logger.approveCall("updateBottomNavigationViewVisibility", 1)) {
        activity.updateBottomNavigationViewVisibility();
      }
    }
  }
}
