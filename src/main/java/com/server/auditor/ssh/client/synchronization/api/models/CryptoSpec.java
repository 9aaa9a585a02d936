/*
 * Holds the base64 salt and HMAC salt strings, mapped by Gson to the JSON keys salt and hmac_salt,
 * and parceled as two strings, salt first. Subclasses such as ApiKey write and read these two
 * before their own fields by calling the parent's parcel methods first.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CryptoSpec implements Parcelable {

    @SerializedName("salt")
    @Expose
    private String mBase64Salt;
    @SerializedName("hmac_salt")
    @Expose
    private String mBase64HmacSalt;

    public static final Parcelable.Creator<CryptoSpec> CREATOR = new Parcelable.Creator<CryptoSpec>() {
        @Override
        public CryptoSpec createFromParcel(Parcel source) {
            return new CryptoSpec(source);
        }

        @Override
        public CryptoSpec[] newArray(int size) {
            return new CryptoSpec[size];
        }
    };

    public String getBase64HMacSalt() {
        return mBase64HmacSalt;
    }

    public String getBase64Salt() {
        return mBase64Salt;
    }

    public void setBase64HmacSalt(String base64HmacSalt) {
        mBase64HmacSalt = base64HmacSalt;
    }

    public void setBase64Salt(String base64Salt) {
        mBase64Salt = base64Salt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBase64Salt);
        dest.writeString(mBase64HmacSalt);
    }

    /**
     * Leaves both salts null until set.
     */
    public CryptoSpec() {}

    /**
     * Reads in the same order writeToParcel writes; swapping either side would exchange the two
     * salts.
     */
    public CryptoSpec(Parcel in) {
        mBase64Salt = in.readString();
        mBase64HmacSalt = in.readString();
    }
}
