package com.server.auditor.ssh.client.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.interactor.UserAccountInteractor
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserAccount
import com.server.auditor.ssh.client.navigation.FeaturesAdapter.FeatureItem
import java.text.NumberFormat
import java.util.Locale

/**
 * State of the premium features screen: the account (its plan decides the title), the prices of
 * the yearly plan as the buttons show them, and the rows of the features list.
 */
class ProFeaturesListViewModel(application: Application) : AndroidViewModel(application) {

    data class BillingPrices(val yearlyPrice: String, val monthlyPrice: String, val discount: Int)

    private val storage = TermiusStorage.getInstance()
    private val accountInteractor = UserAccountInteractor(
        storage.insensitiveKeyValueRepository,
        storage.keyValueStorage,
        storage
    ) {}

    val userAccountType: LiveData<UserAccount> = accountInteractor.getAccountLiveData()

    private val billingPricesLiveData = MutableLiveData<BillingPrices>()
    val billingPrices: LiveData<BillingPrices> = billingPricesLiveData

    val features: LiveData<List<FeatureItem>> = MutableLiveData(buildFeatures())

    init {
        accountInteractor.refreshUserAccount()
    }

    /** The yearly price and its monthly share; the label shows the yearly plan's saving. */
    fun onObtainBillingPriceSuccess(yearlyPrice: Double, monthlyDiscount: Int, yearlyDiscount: Int) {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        billingPricesLiveData.postValue(
            BillingPrices(format.format(yearlyPrice), format.format(yearlyPrice / 12), yearlyDiscount - monthlyDiscount)
        )
    }

    /** Without both prices nothing is published: the buttons keep the labels they show. */
    fun onObtainBillingPriceFailed() {
    }

    private fun buildFeatures(): List<FeatureItem> {
        val resources = getApplication<Application>().resources
        val titles = resources.getStringArray(R.array.premium_features_titles)
        val subtitles = resources.getStringArray(R.array.premium_features_subtitles)
        return listOf(FeatureItem.createHeader(resources.getString(R.string.premium_features_header))) +
            titles.indices.map { FeatureItem.createItem(titles[it], subtitles[it], true) }
    }

    override fun onCleared() {
        accountInteractor.unregisterListener()
        super.onCleared()
    }
}
