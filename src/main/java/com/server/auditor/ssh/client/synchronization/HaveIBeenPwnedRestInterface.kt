package com.server.auditor.ssh.client.synchronization

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The password-breach range API: the hash suffixes that start with the given 5-char prefix. */
interface HaveIBeenPwnedRestInterface {
    @GET("range/{prefix}")
    fun requestHashes(@Path("prefix") hashPrefix: String): Call<String>
}
