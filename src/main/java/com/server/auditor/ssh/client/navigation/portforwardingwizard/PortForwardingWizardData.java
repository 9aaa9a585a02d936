/*
 * Parcelable holder for the wizard's answers, passed through navigation arguments. Each step reads
 * and sets its own fields through the getters and setters. writeToParcel and the Parcel
 * constructor handle the ten fields in the same order, and the two booleans travel as the ints 1
 * and 0. A new field must be written and read at the same position in both, or every later value
 * lands in the wrong field. CREATOR is the static entry point the platform uses to rebuild
 * instances from a Parcel.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the port-forwarding wizard has gathered so far, handed from step to step: the type (0
 * local, 1 remote, 2 dynamic), label, ports, addresses and the host the rule runs over. Ports and
 * the host id are -1 until set. When an existing rule is edited, its id comes along.
 */
public class PortForwardingWizardData implements Parcelable {

    private int portForwardingType;
    private long idOfExistRule = -1L;
    /**
     * Defaults to the empty string. PortForwardingLabel treats an empty label as absent and offers
     * its default label.
     */
    private String ruleLabel = "";
    /**
     * While this is -1, PortForwardingPortStep leaves the port field empty.
     */
    private int localPortNumber = -1;
    /**
     * PortForwardingPortStep copies this into the bind address field when that field is empty.
     */
    private String bindAddress = "";
    private long intermediateHostId = -1L;
    private String destinationAddress = "";
    private int destinationPortNumber = -1;
    /**
     * False for both constructors until a step sets it.
     */
    private boolean openToEditExistRule;
    /**
     * Starts true for both constructors; a parcel round trip keeps whatever value was set.
     */
    private boolean ruleCreatedByWizard = true;

    /**
     * Leaves portForwardingType at the int default 0.
     */
    public PortForwardingWizardData() {
    }

    public PortForwardingWizardData(int portForwardingType) {
        this.portForwardingType = portForwardingType;
    }

    protected PortForwardingWizardData(Parcel in) {
        portForwardingType = in.readInt();
        idOfExistRule = in.readLong();
        // readString gives back null when null was written, so a string field set to null stays
        // null after the round trip.
        ruleLabel = in.readString();
        localPortNumber = in.readInt();
        bindAddress = in.readString();
        intermediateHostId = in.readLong();
        destinationAddress = in.readString();
        destinationPortNumber = in.readInt();
        // Only exactly 1 reads as true, which matches the 1 or 0 that writeToParcel writes.
        openToEditExistRule = in.readInt() == 1;
        ruleCreatedByWizard = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field: int, long, String, int, String, long,
        // String, int, int, int.
        dest.writeInt(portForwardingType);
        dest.writeLong(idOfExistRule);
        dest.writeString(ruleLabel);
        dest.writeInt(localPortNumber);
        dest.writeString(bindAddress);
        dest.writeLong(intermediateHostId);
        dest.writeString(destinationAddress);
        dest.writeInt(destinationPortNumber);
        dest.writeInt(openToEditExistRule ? 1 : 0);
        dest.writeInt(ruleCreatedByWizard ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this public static field; the platform finds it by name to rebuild the
     * object, for example when reading navigation arguments.
     */
    public static final Creator<PortForwardingWizardData> CREATOR = new Creator<PortForwardingWizardData>() {
        @Override
        public PortForwardingWizardData createFromParcel(Parcel in) {
            return new PortForwardingWizardData(in);
        }

        @Override
        public PortForwardingWizardData[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as Parcelable's array contract
            // asks.
            return new PortForwardingWizardData[size];
        }
    };

    public int getPortForwardingType() {
        return portForwardingType;
    }

    public void setPortForwardingType(int portForwardingType) {
        this.portForwardingType = portForwardingType;
    }

    public long getIdOfExistRule() {
        return idOfExistRule;
    }

    public void setIdOfExistRule(long idOfExistRule) {
        this.idOfExistRule = idOfExistRule;
    }

    public String getRuleLabel() {
        return ruleLabel;
    }

    public void setRuleLabel(String ruleLabel) {
        this.ruleLabel = ruleLabel;
    }

    public int getLocalPortNumber() {
        return localPortNumber;
    }

    public void setLocalPortNumber(int localPortNumber) {
        this.localPortNumber = localPortNumber;
    }

    public String getBindAddress() {
        return bindAddress;
    }

    public void setBindAddress(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    public long getIntermediateHostId() {
        return intermediateHostId;
    }

    public void setIntermediateHostId(long intermediateHostId) {
        this.intermediateHostId = intermediateHostId;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getDestinationPortNumber() {
        return destinationPortNumber;
    }

    public void setDestinationPortNumber(int destinationPortNumber) {
        this.destinationPortNumber = destinationPortNumber;
    }

    public boolean isOpenToEditExistRule() {
        return openToEditExistRule;
    }

    public void setOpenToEditExistRule(boolean openToEditExistRule) {
        this.openToEditExistRule = openToEditExistRule;
    }

    public boolean isRuleCreatedByWizard() {
        return ruleCreatedByWizard;
    }

    public void setRuleCreatedByWizard(boolean ruleCreatedByWizard) {
        this.ruleCreatedByWizard = ruleCreatedByWizard;
    }
}
