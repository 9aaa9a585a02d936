package com.server.auditor.ssh.client.synchronization;

/** Posted on the event bus when restoring a subscription found nothing to restore. */
public class SubscriptionNotRestoredEvent {
}
