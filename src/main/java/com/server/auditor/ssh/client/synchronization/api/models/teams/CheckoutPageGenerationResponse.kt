/*
 * Reads the checkout page link from the server's JSON "url" key.
 */
package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

data class CheckoutPageGenerationResponse(@SerializedName("url") val url: String)
