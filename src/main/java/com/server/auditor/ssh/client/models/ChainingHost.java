/*
 * Holds the ordered jump hosts of one SSH config and formats them as one line for display.
 * Parcelling writes the whole object with Java serialization, so its Host list goes along in the
 * same stream.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The jump hosts of an SSH config, in the order they are passed through. */
public class ChainingHost implements Parcelable, Serializable {

    private Long sshConfigId;
    private List<Host> hostList = new ArrayList<>();

    public ChainingHost() {
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up here.
     */
    public ChainingHost(Long sshConfigId, List<Host> hostList) {
        this.sshConfigId = sshConfigId;
        this.hostList = hostList;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public List<Host> getHostList() {
        return hostList;
    }

    public void setHostList(List<Host> hostList) {
        this.hostList = hostList;
    }

    /** The chain as the editor row shows it: the hosts' labels joined by arrows. */
    public String getHeader() {
        StringBuilder header = new StringBuilder();
        // Hosts labelled A, B and C give "A → B → C"; one host gives its label alone, and an empty
        // list gives "".
        for (Host host : hostList) {
            if (header.length() > 0) {
                header.append(" \u2192 ");
            }
            header.append(host.getHeaderText());
        }
        return header.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as one serializable, and CREATOR reads it back and casts it.
        dest.writeSerializable(this);
    }

    public static final Creator<ChainingHost> CREATOR = new Creator<ChainingHost>() {
        @Override
        public ChainingHost createFromParcel(Parcel source) {
            return (ChainingHost) source.readSerializable();
        }

        @Override
        public ChainingHost[] newArray(int size) {
            return new ChainingHost[size];
        }
    };
}
