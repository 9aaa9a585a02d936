/*
 * Holds the details of a sharing request, including group, team, account fields, a captcha token
 * and the current request value, and passes them through a Parcel. writeToParcel writes all nine
 * properties in declaration order and createFromParcel reads them back in exactly that order. Any
 * added or reordered field must change in both methods.
 */
package com.server.auditor.ssh.client.contracts.ixtelix

import android.os.Parcel
import android.os.Parcelable

data class CreateIxteLixSharingData(
    val sharingType: String,
    var sharingGroupId: Long,
    val sharingGroupName: String,
    val teamName: String,
    val encodedAccountPass: String = "",
    val accountEmail: String = "",
    val isExistingGroupForHost: Boolean,
    var currentRequest: Int = -1,
    var reCaptchaToken: String = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CreateIxteLixSharingData> {
        override fun createFromParcel(parcel: Parcel): CreateIxteLixSharingData {
            // Each !! throws if a string slot reads back as null. The writer only writes non-null
            // Strings, so a matching round trip does not hit this.
            return CreateIxteLixSharingData(
                sharingType = parcel.readString()!!,
                sharingGroupId = parcel.readLong(),
                sharingGroupName = parcel.readString()!!,
                teamName = parcel.readString()!!,
                encodedAccountPass = parcel.readString()!!,
                accountEmail = parcel.readString()!!,
                isExistingGroupForHost = parcel.readInt() != 0,
                currentRequest = parcel.readInt(),
                reCaptchaToken = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CreateIxteLixSharingData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(sharingType)
            writeLong(sharingGroupId)
            writeString(sharingGroupName)
            writeString(teamName)
            writeString(encodedAccountPass)
            writeString(accountEmail)
            // Stored as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (isExistingGroupForHost) 1 else 0)
            writeInt(currentRequest)
            writeString(reCaptchaToken)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
