/*
 * Carries the server's refusal message as a Parcelable, so it can be put into an Android Intent or
 * Bundle. writeToParcel writes the single string, and the protected Parcel constructor, which
 * CREATOR calls, reads it back. Any new field must be written and read in the same order on both
 * sides.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import android.os.Parcel;
import android.os.Parcelable;

/** What the cloud API said when it refused a bulk upload (HTTP 400). */
public class BulkBadRequest implements Parcelable {

    private final String message;

    public BulkBadRequest(String message) {
        this.message = message;
    }

    protected BulkBadRequest(Parcel in) {
        message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so the content flags stay zero.
        return 0;
    }

    public static final Creator<BulkBadRequest> CREATOR = new Creator<BulkBadRequest>() {
        @Override
        public BulkBadRequest createFromParcel(Parcel in) {
            return new BulkBadRequest(in);
        }

        @Override
        public BulkBadRequest[] newArray(int size) {
            return new BulkBadRequest[size];
        }
    };
}
