/*
 * Base for the multi-key bulk records that adds nothing to CommonBulkShareable but a shared-flag
 * constant and an empty companion holder.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MultiKeyBulk
extends CommonBulkShareable {
    public static final Companion Companion = new Companion(null);
    /**
     * True, matching the default the V3 and V5 subclasses apply when their isShared default bit is
     * set.
     */
    public static final boolean multikeyIsShared = true;

    public MultiKeyBulk(long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this overload only delegates to the private constructor,
         * and the static Companion field is created through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
