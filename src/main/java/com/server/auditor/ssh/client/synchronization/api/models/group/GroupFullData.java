/*
 * Download form of a group, filled by Gson from the server's JSON and read through getters. getId
 * returns the server id, which satisfies CryptoErrorInterface so a record that fails to decrypt
 * can be named, and getShared satisfies Shareable. The content and label fields carry the
 * encryption package's @EncryptedContent and @EncryptedField marks and are public, unlike the
 * other fields. Links arrive as WithRecourseId objects.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;
import encryption.EncryptedField;

/** A group as the server sends it: encrypted content (or the older label field) and its links. */
public class GroupFullData implements Shareable, CryptoErrorInterface {
    /**
     * A primitive int, so a response without "id" leaves this as 0.
     */
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    /**
     * A boxed Boolean, so a record without is_shared yields null from getShared rather than false.
     */
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;
    @SerializedName("label") @EncryptedField public String label;
    @SerializedName("ssh_config") private WithRecourseId sshConfigId;
    @SerializedName("telnet_config") private WithRecourseId telnetConfigId;
    /**
     * Null when the JSON has no parent_group, which is the case parentGroupId() turns into a null
     * Long.
     */
    @SerializedName("parent_group") private WithRecourseId parentGroupId;

    @Override
    public int getId() {
        return mId;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public String getContent() {
        return content;
    }

    public WithRecourseId getSshConfigId() {
        return sshConfigId;
    }

    public WithRecourseId getTelnetConfigId() {
        return telnetConfigId;
    }

    public WithRecourseId getParentGroupId() {
        return parentGroupId;
    }

    public String getLabel() {
        return label;
    }

    /** The parent group's remote id, or null for a top-level group. */
    public Long parentGroupId() {
        // Boxes the link's id into a Long. For example, a link whose getId() is 42 gives 42L,
        // while a missing link gives null instead of throwing.
        return parentGroupId != null ? Long.valueOf(parentGroupId.getId()) : null;
    }
}
