/*
 * Models an account's API credential: username, access token or legacy key, the salts inherited
 * from CryptoSpec, and an encrypted personal key set. Gson fills the token, legacy key and key set
 * from the JSON names token, key and personal_keyset, while the username comes from the
 * constructor or setter. The object is parceled for passing between Android components, and
 * saveApiKey hands it to ApiKeyManager for storage.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet;

import storage.KeyValueStorage;

import apikeys.ApiKeyManager;

public class ApiKey extends CryptoSpec {

    private String mUsername;
    @SerializedName("token")
    @Expose
    private final String mKey;
    @SerializedName("key")
    @Expose
    private String mOldKey;
    @SerializedName("personal_keyset")
    @Expose
    private EncryptedPersonalKeySet mPersonalKeySet;

    public ApiKey(String login, String key, String saltBase64, String hmacBase64) {
        mUsername = login;
        mKey = key;
        setBase64Salt(saltBase64);
        setBase64HmacSalt(hmacBase64);
    }

    public static final Parcelable.Creator<ApiKey> CREATOR = new Parcelable.Creator<ApiKey>() {
        @Override
        public ApiKey createFromParcel(Parcel source) {
            return new ApiKey(source);
        }

        @Override
        public ApiKey[] newArray(int size) {
            return new ApiKey[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent salts go first, and the Parcel constructor reads in this exact order; the legacy
        // key field is not written.
        super.writeToParcel(dest, flags);
        dest.writeString(mKey);
        dest.writeString(mUsername);
        dest.writeValue(mPersonalKeySet);
    }

    public ApiKey(Parcel in) {
        super(in);
        mKey = in.readString();
        mUsername = in.readString();
        mPersonalKeySet = (EncryptedPersonalKeySet) in.readValue(EncryptedPersonalKeySet.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthorization() {
        // Builds "username:key" from getKey, e.g. username "u" with an empty token and legacy key
        // "k" gives "u:k"; a null part prints as "null".
        return String.format("%s:%s", mUsername, getKey());
    }

    public String getKey() {
        // Prefers the token; a null or empty token falls back to the legacy key.
        return !TextUtils.isEmpty(mKey) ? mKey : mOldKey;
    }

    public EncryptedPersonalKeySet getPersonalKeySet() {
        return mPersonalKeySet;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setPersonalKeySet(EncryptedPersonalKeySet personalKeySet) {
        mPersonalKeySet = personalKeySet;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void saveApiKey(KeyValueStorage s) {
        ApiKeyManager.INSTANCE.save(s, this);
    }
}
