/*
 * Holds one SSH config record as Gson fills it from a server reply. No code here sets the fields,
 * so each getter returns what the JSON held, or the field's default when the key is absent. The
 * content stays the encrypted string. The proxy and startup-snippet links arrive as objects that
 * each carry a remote id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;

/** An SSH config as the server sends it: encrypted content and its proxy and startup-snippet links. */
public class SshConfigFullData implements Shareable, CryptoErrorInterface {
    /**
     * This is a primitive int, so a missing "id" reads as 0, while the boxed fields below read as
     * null.
     */
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;
    @SerializedName("proxycommand") private WithRecourseId proxyId;
    @SerializedName("startup_snippet") private WithRecourseId startupSnippetId;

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

    public WithRecourseId getProxyId() {
        return proxyId;
    }

    public WithRecourseId getStartupSnippetId() {
        return startupSnippetId;
    }
}
