/*
 * Holds a proxy's type, encrypted hostname, port, server id and shared flag, all set once by the
 * constructor and read back through getters. They are serialized together with the fixed set_name
 * "proxycommand_set".
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import encryption.EncryptedField;

public class ProxyChangePasswordModel implements Shareable {
    @Expose @SerializedName("type") public String mType;
    @Expose @SerializedName("hostname") @EncryptedField public String mHostname;
    @Expose @SerializedName("port") public Integer mPort;
    /**
     * Final with an initializer, so every instance serializes the same set_name and the
     * constructor cannot change it.
     */
    @Expose @SerializedName("set_name") private final String mSetName = "proxycommand_set";
    @Expose @SerializedName("is_shared") private Boolean isShared;
    /**
     * A primitive long, so the id is always written and is never null.
     */
    @Expose @SerializedName("id") private long mIdOnServer;

    public ProxyChangePasswordModel(String type, String hostname, Integer port, long idOnServer, Boolean shared) {
        mType = type;
        mHostname = hostname;
        mPort = port;
        isShared = shared;
        mIdOnServer = idOnServer;
    }

    public String getHostname() {
        return mHostname;
    }

    public long getIdOnServer() {
        return mIdOnServer;
    }

    public Integer getPort() {
        return mPort;
    }

    @Override
    public Boolean getShared() {
        // May be null, since the boxed Boolean is stored straight from the constructor argument.
        return isShared;
    }

    public String getType() {
        return mType;
    }
}
