/*
 * Immutable record of one in-app message: its id, three behaviour flags, type, creation time
 * string, text content, button label, action string and optional attributes. Equality, hashing and
 * toString cover all eleven fields, so two messages are equal only when every field matches. A
 * second constructor accepts a default-argument mask and substitutes null for attributes when the
 * mask asks for the default.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageModel {
    private final String action;
    private final InAppMessageAttributes attributes;
    private final String body;
    private final String buttonName;
    /**
     * Kept as the raw string given to the constructor; this class does not parse it.
     */
    private final String createdAt;
    private final boolean forceToDoAction;
    private final int id;
    private final boolean isDismissible;
    private final boolean isSeen;
    private final String title;
    private final String type;

    /**
     * createdAt, title, body and action are checked for null and fail immediately; type,
     * buttonName and attributes may be null, and hashCode handles them that way.
     */
    public InAppMessageModel(int id, boolean forceToDoAction, boolean isDismissible, boolean isSeen, String type, String createdAt, String title, String body, String buttonName, String action, InAppMessageAttributes attributes) {
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(action, "action");
        this.id = id;
        this.forceToDoAction = forceToDoAction;
        this.isDismissible = isDismissible;
        this.isSeen = isSeen;
        this.type = type;
        this.createdAt = createdAt;
        this.title = title;
        this.body = body;
        this.buttonName = buttonName;
        this.action = action;
        this.attributes = attributes;
    }

    // Default-argument constructor: bit 0x400 of the mask leaves the attributes null.
    public InAppMessageModel(int id, boolean forceToDoAction, boolean isDismissible, boolean isSeen, String type, String createdAt, String title, String body, String buttonName, String action, InAppMessageAttributes attributes, int mask, DefaultConstructorMarker marker) {
        // Only bit 10 is inspected and the other mask bits are ignored, so a mask of 1024 or 1025
        // nulls the attributes while a mask of 1 passes them through unchanged.
        this(id, forceToDoAction, isDismissible, isSeen, type, createdAt, title, body, buttonName, action, (mask & 1024) != 0 ? null : attributes);
    }

    public final String getAction() {
        return this.action;
    }

    public final InAppMessageAttributes getAttributes() {
        return this.attributes;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getButtonName() {
        return this.buttonName;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits first; then the primitives and the object fields are compared in
        // constructor order, the objects through Intrinsics.areEqual, which treats two nulls as
        // equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof InAppMessageModel)) {
            return false;
        } else {
            InAppMessageModel that = (InAppMessageModel) other;
            if (this.id != that.id) {
                return false;
            } else if (this.forceToDoAction != that.forceToDoAction) {
                return false;
            } else if (this.isDismissible != that.isDismissible) {
                return false;
            } else if (this.isSeen != that.isSeen) {
                return false;
            } else if (!Intrinsics.areEqual(this.type, that.type)) {
                return false;
            } else if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.body, that.body)) {
                return false;
            } else if (!Intrinsics.areEqual(this.buttonName, that.buttonName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.action, that.action)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.attributes, that.attributes);
            }
        }
    }

    public final boolean getForceToDoAction() {
        return this.forceToDoAction;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with multiplier 31 in constructor order; booleans count
        // as 1 or 0 and null nullable fields as 0. For id 7 with all flags true, the result goes
        // 7, then 7*31+1 = 218, 218*31+1 = 6759, 6759*31+1 = 209530, before the strings are added.
        int result = Integer.hashCode(this.id);
        result = result * 31 + (this.forceToDoAction ? 1 : 0);
        result = result * 31 + (this.isDismissible ? 1 : 0);
        result = result * 31 + (this.isSeen ? 1 : 0);
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        // createdAt, title, body and action are hashed without null checks, relying on the
        // constructor's non-null guarantee.
        result = result * 31 + this.createdAt.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.body.hashCode();
        result = result * 31 + (this.buttonName == null ? 0 : this.buttonName.hashCode());
        result = result * 31 + this.action.hashCode();
        result = result * 31 + (this.attributes == null ? 0 : this.attributes.hashCode());
        return result;
    }

    public final boolean isSeen() {
        return this.isSeen;
    }

    public final boolean isDismissible() {
        return this.isDismissible;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Builds the text in field order: id, flags, type, createdAt, title, body, buttonName,
        // action, attributes; null fields appear as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("InAppMessageModel(id=");
        builder.append(this.id);
        builder.append(", forceToDoAction=");
        builder.append(this.forceToDoAction);
        builder.append(", isDismissible=");
        builder.append(this.isDismissible);
        builder.append(", isSeen=");
        builder.append(this.isSeen);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", createdAt=");
        builder.append(this.createdAt);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", body=");
        builder.append(this.body);
        builder.append(", buttonName=");
        builder.append(this.buttonName);
        builder.append(", action=");
        builder.append(this.action);
        builder.append(", attributes=");
        builder.append(this.attributes);
        builder.append(")");
        return builder.toString();
    }
}
