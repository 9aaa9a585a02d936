/*
 * Immutable value holder that pairs a sync-in-progress flag and a dot type string with a list of
 * in-app messages. Equality, hashing and the text form are all derived from those three fields.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InAppMessageContainer {
    private final String dotType;
    private final List<InAppMessageModel> inAppMessages;
    private final boolean isSyncing;

    /**
     * dotType and inAppMessages must be non-null; the list reference is stored as passed.
     */
    public InAppMessageContainer(boolean isSyncing, String dotType, List<InAppMessageModel> inAppMessages) {
        Intrinsics.checkNotNullParameter(dotType, "dotType");
        Intrinsics.checkNotNullParameter(inAppMessages, "inAppMessages");
        this.isSyncing = isSyncing;
        this.dotType = dotType;
        this.inAppMessages = inAppMessages;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InAppMessageContainer)) {
            return false;
        } else {
            InAppMessageContainer that = (InAppMessageContainer) other;
            // Fields are compared cheapest first: the boolean, then the string, then the list,
            // which List equality compares element by element.
            if (this.isSyncing != that.isSyncing) {
                return false;
            } else if (!Intrinsics.areEqual(this.dotType, that.dotType)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.inAppMessages, that.inAppMessages);
            }
        }
    }

    public final String getDotType() {
        return this.dotType;
    }

    public final List<InAppMessageModel> getInAppMessages() {
        return this.inAppMessages;
    }

    @Override
    public int hashCode() {
        int syncingHash = this.isSyncing ? 1 : 0;
        // Uses the same fields as equals, so equal containers hash alike; for example, isSyncing
        // true contributes 1 * 31 * 31 to the result before the string and list hashes are mixed
        // in.
        return (syncingHash * 31 + this.dotType.hashCode()) * 31 + this.inAppMessages.hashCode();
    }

    public final boolean isSyncing() {
        return this.isSyncing;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InAppMessageContainer(isSyncing=");
        builder.append(this.isSyncing);
        builder.append(", dotType=");
        builder.append(this.dotType);
        builder.append(", inAppMessages=");
        builder.append(this.inAppMessages);
        builder.append(")");
        return builder.toString();
    }
}
