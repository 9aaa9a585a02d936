package com.server.auditor.ssh.client.synchronization.api.adapters;

/** Posted on the event bus when the cloud API refuses the stored device key (HTTP 401). */
public class UnauthorizedApiResponseEvent {
}
