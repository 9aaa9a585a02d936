/*
 * Moves the user's terminal settings, color scheme, identity sync flag and agent forwarding flag,
 * between local shared preferences and the sync API's JSON. The no-argument constructor snapshots
 * current preferences, apply writes received values back, and the color scheme is converted
 * between client and API names in each direction. Instances are also parceled.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import colorschemes.ColorSchemes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.VariablesConverter;

public class SASettings implements Parcelable {

    public SASettings() {
        SharedPreferences sharedPreferences = AppStorage.getInstance().getPreferences();

        mColorScheme = sharedPreferences.getString("color_scheme_settings", ColorSchemes.getDefaultColorScheme());
        // The stored value is in client form, so it is converted to the API name before sending;
        // apply does the reverse.
        mColorScheme = VariablesConverter.deconvertToAPIColorScheme(mColorScheme);

        // The sync flag comes from SyncServiceHelper rather than straight from the preferences
        // object.
        mSynchronizeKey = SyncServiceHelper.isIdentitySynced();
        mAgentForwarding = sharedPreferences.getBoolean("use_ssh_agent_forwarding", false);
    }

    /**
     * Edits are committed with SharedPreferences.apply, which writes to disk asynchronously; the
     * sync flag's key comes from a string resource, so a Context is required.
     */
    public void apply(Context context) {
        AppStorage
                .getInstance()
                .getPreferences()
                .edit()
                .putString("color_scheme_settings",
                        VariablesConverter.convertToClientColorScheme(getColorScheme()))
                .putBoolean(context.getString(R.string.settings_key_sync_identities),
                        mSynchronizeKey)
                .putBoolean("use_ssh_agent_forwarding",
                        mAgentForwarding)
                .apply();
    }

    @SerializedName("color_scheme")
    @Expose
    private String mColorScheme;
    @SerializedName("synchronize_key")
    @Expose
    private boolean mSynchronizeKey;
    @SerializedName("agent_forwarding")
    @Expose
    private boolean mAgentForwarding;


    public static final Parcelable.Creator<SASettings> CREATOR = new Parcelable.Creator<SASettings>() {
        @Override
        public SASettings createFromParcel(Parcel source) {
            return new SASettings(source);
        }

        @Override
        public SASettings[] newArray(int size) {
            return new SASettings[size];
        }
    };

    public String getColorScheme() {
        return mColorScheme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mColorScheme);
        dest.writeBooleanArray(new boolean[]{mSynchronizeKey, mAgentForwarding});
    }

    public SASettings(Parcel in) {
        mColorScheme = in.readString();
        // The array length must be 2 to match what writeToParcel wrote, in the order sync flag
        // then agent forwarding.
        boolean[] tmp = new boolean[2];
        in.readBooleanArray(tmp);
        mSynchronizeKey = tmp[0];
        mAgentForwarding = tmp[1];
    }
}
