/*
 * Download form of a host, filled by Gson and read through getters. getId returns the server id
 * for CryptoErrorInterface, so decryption failures can name the record, and getShared serves
 * Shareable. The content field carries @EncryptedContent, while label and address carry
 * @EncryptedField; these three are public, the rest are private. The ssh_config, telnet_config and
 * group links arrive as WithRecourseId objects and are handed out without conversion.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;
import encryption.EncryptedField;

/** A host as the server sends it: encrypted content (or the older label and address fields) and its links. */
public class HostFullData implements Shareable, CryptoErrorInterface {
    /**
     * A primitive int, so a missing "id" reads as 0.
     */
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    /**
     * A boxed Boolean, so getShared returns null when is_shared is absent from the JSON.
     */
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;
    @SerializedName("label") @EncryptedField public String label;
    @SerializedName("address") @EncryptedField public String address;
    @SerializedName("ssh_config") private WithRecourseId sshConfig;
    @SerializedName("telnet_config") private WithRecourseId telnetConfig;
    /**
     * Stays null when the JSON has no "group", so callers of getGroup must check for null before
     * reading an id.
     */
    @SerializedName("group") private WithRecourseId group;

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

    public WithRecourseId getSshConfig() {
        return sshConfig;
    }

    public WithRecourseId getTelnetConfig() {
        return telnetConfig;
    }

    public WithRecourseId getGroup() {
        return group;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }
}
