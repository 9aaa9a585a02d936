/*
 * Holds a login's result and makes it Parcelable. The API key is written as a nested Parcelable.
 * The account response is converted to a JSON string with a fresh Gson instance and parsed back
 * the same way.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/** A login's result: the device key the sync calls use, and the account it belongs to. */
class AuthResponseModel(
    val apiKey: ApiKey?,
    val bulkAccountResponse: BulkAccountResponse,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(apiKey, flags)
        dest.writeString(Gson().toJson(bulkAccountResponse))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthResponseModel> {
            // Reads in the order writeToParcel wrote, key first and then the JSON; changing the
            // order on either side misaligns the parcel.
            override fun createFromParcel(source: Parcel): AuthResponseModel = AuthResponseModel(
                source.readParcelable(ApiKey::class.java.classLoader),
                Gson().fromJson(source.readString(), BulkAccountResponse::class.java)
            )

            override fun newArray(size: Int): Array<AuthResponseModel?> = arrayOfNulls(size)
        }
    }
}
