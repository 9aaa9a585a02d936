/*
 * Moves an authentication response and a personal-data team flag through a Parcel. The nested
 * response is written first and the flag after it, and createFromParcel reads them back in that
 * same order.
 */
package com.server.auditor.ssh.client.contracts.auth

import android.os.Parcel
import android.os.Parcelable
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel

data class Login2faAuthResponseModel(
    val authResponseModel: AuthResponseModel,
    val isLoggedInToTeamWithPersonalData: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Login2faAuthResponseModel> {
        override fun createFromParcel(parcel: Parcel): Login2faAuthResponseModel {
            return Login2faAuthResponseModel(
                authResponseModel = AuthResponseModel.CREATOR.createFromParcel(parcel),
                isLoggedInToTeamWithPersonalData = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Login2faAuthResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The nested model writes its own fields straight into the shared parcel, so its
            // layout must be complete before the flag follows.
            authResponseModel.writeToParcel(out, flags)
            writeInt(if (isLoggedInToTeamWithPersonalData) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
