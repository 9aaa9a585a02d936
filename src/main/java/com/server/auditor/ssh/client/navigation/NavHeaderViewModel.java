package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import billing.BillingHelper;

/**
 * A {@link androidx.lifecycle.ViewModel} that holds the billing helper livedata.
 */
public class NavHeaderViewModel extends ViewModel {

    private MutableLiveData<BillingHelper> mBillingHelperMutableLiveData;

    /**
     * Constructor for initializing the billing helper live data to null.
     */
    public NavHeaderViewModel() {
        // Created without an initial value, so observers must handle null.
        mBillingHelperMutableLiveData = new MutableLiveData<>();
        loadUsers();
    }

    /**
     * Resets the billing helper value to null.
     */
    private void loadUsers() {
        mBillingHelperMutableLiveData.setValue(null);
    }

    /**
     * Always returns the same holder, so every observer and writer shares one value.
     */
    public MutableLiveData<BillingHelper> getBillingHelperMutableLiveData() {
        return mBillingHelperMutableLiveData;
    }
}
