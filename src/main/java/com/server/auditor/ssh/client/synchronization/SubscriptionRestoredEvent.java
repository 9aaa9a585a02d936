package com.server.auditor.ssh.client.synchronization;

/** Posted on the event bus when a subscription has been restored or updated on the account. */
public class SubscriptionRestoredEvent {
}
