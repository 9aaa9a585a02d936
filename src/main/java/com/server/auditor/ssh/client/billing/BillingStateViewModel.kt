package com.server.auditor.ssh.client.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Billing state shared within an activity: set to true by the activity's billing listener when a
 * subscription was purchased, read by the account screen to hide its purchase section.
 */
class BillingStateViewModel : ViewModel() {
    val subscriptionPurchased = MutableLiveData<Boolean>()
}
