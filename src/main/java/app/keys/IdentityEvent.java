/*
 * Immutable carrier for an identity, posted by the identity editor's save action.
 */
package app.keys;

import com.server.auditor.ssh.client.models.Identity;

public final class IdentityEvent {
    public final Identity identity;

    public IdentityEvent(Identity identity) {
        this.identity = identity;
    }

}
