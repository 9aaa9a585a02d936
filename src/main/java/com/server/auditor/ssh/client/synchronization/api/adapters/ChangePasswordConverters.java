/*
 * Groups nine nested converter classes, one per entity kind, each declared with no members, inside
 * a holder that is never instantiated.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

/** The converters the password change re-encrypts each entity kind with. */
public final class ChangePasswordConverters {

    /**
     * The private constructor stops instances of the holder itself from being made.
     */
    private ChangePasswordConverters() {
    }

    public static final class SshKeyConverter {
    }

    public static final class IdentityConverter {
    }

    public static final class HostConverter {
    }

    public static final class RuleConverter {
    }

    public static final class GroupConverter {
    }

    public static final class TagConverter {
    }

    public static final class SnippetConverter {
    }

    public static final class KnownHostConverter {
    }

    public static final class ProxyConverter {
    }
}
