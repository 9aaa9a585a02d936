package com.server.auditor.ssh.client.navigation;

/**
 * NavigationRouterActivity for screens with text input: the manifest lets its window resize
 * above the soft keyboard.
 */
public final class NavigationRouterResizableActivity extends NavigationRouterActivity {
}
