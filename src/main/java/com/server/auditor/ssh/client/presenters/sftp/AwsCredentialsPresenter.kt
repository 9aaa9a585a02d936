/*
 * Connects an AWS credentials screen to AwsInteractor. User actions on the view are passed to the
 * interactor, and the interactor's callback methods are turned into updates on viewState. On first
 * attach, the view is set up and then the saved credentials are loaded and shown. When the
 * interactor reports that the fields are correct, onFieldsAreCorrect either fetches the bucket
 * list or connects to one named bucket. Almost every view update is launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.sftp

import analytics.AnalyticsTracker
import app.aws.regions.AwsCredentialsModel
import com.server.auditor.ssh.client.iaas.aws.fragments.S3BucketsInteractor
import com.server.auditor.ssh.client.models.HostBucketWrapper
import interactors.AwsInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.BucketAccessView

class AwsCredentialsPresenter : MvpPresenter<BucketAccessView>(), AwsInteractor.Callback,
    S3BucketsInteractor.S3BucketsInteractorCallback {
    /**
     * The presenter passes itself as the interactor's callback, so the interactor's results come
     * back through the override methods in this class.
     */
    private val interactor = AwsInteractor(this)

    /**
     * All three steps run in one coroutine, so initView is called before the saved credentials are
     * loaded, and loading finishes before the saved state is shown.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
            interactor.loadSavedCredentials()
            interactor.showSavedCredentialsState()
        }
    }

    override fun showAwsCredentials(awsCredentials: AwsCredentialsModel) {
        with(awsCredentials) {
            viewState.setAccessKeyValue(accessKeyId)
            viewState.setSecretTokenValue(secretToken)
            viewState.setRegionValue(regionName)
            viewState.setSpecificBucketValue(specificBucketName)
        }
    }

    /**
     * Unlike the other callbacks, this one calls viewState directly instead of inside
     * presenterScope.launch. The view calls therefore run on whatever thread invoked the callback.
     * The region field gets an empty error message, while the access key and secret token fields
     * get explicit text.
     */
    override fun showIncorrectCredentialsError() {
        viewState.hideLoadingLayout()
        viewState.showAccessKeyFieldError("The access key is invalid")
        viewState.showSecretTokenFieldErrorMessage("The secret token is invalid")
        viewState.showRegionFieldErrorMessage("")
        viewState.setSpecificBucketValue("The specific bucket name is invalid")
    }

    /**
     * Shows the same access key, secret token and region errors as showIncorrectCredentialsError,
     * but it leaves the bucket field as it is and runs inside presenterScope.
     */
    override fun onIncorrectCredentialsToReceiveBucketsListError() {
        presenterScope.launch {
            viewState.hideLoadingLayout()
            viewState.showAccessKeyFieldError("The access key is invalid")
            viewState.showSecretTokenFieldErrorMessage("The secret token is invalid")
            viewState.showRegionFieldErrorMessage("")
        }
    }

    override fun onShowClearMenuIfNeeded(show: Boolean) {
        presenterScope.launch {
            if (show) viewState.showClearMenu() else viewState.hideClearMenu()
        }
    }

    override fun onBucketsResponse(buckets: List<HostBucketWrapper>) {
        presenterScope.launch {
            viewState.navigateToBucketsList(buckets)
        }
    }

    override fun onLoading() {
        presenterScope.launch {
            viewState.showLoadingLayout()
        }
    }

    override fun onOfflineError() {
        presenterScope.launch {
            viewState.hideLoadingLayout()
            viewState.showOfflineError()
        }
    }

    override fun onAccessKeyIsEmpty(errorMessage: String) {
        presenterScope.launch {
            viewState.showAccessKeyFieldError(errorMessage)
        }
    }

    override fun onSecretTokenIsEmpty(errorMessage: String) {
        presenterScope.launch {
            viewState.showSecretTokenFieldErrorMessage(errorMessage)
        }
    }

    override fun onConnectToBucket(bucket: HostBucketWrapper) {
        presenterScope.launch {
            viewState.connectToBucket(bucket)
        }
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onClearMenuClicked() {
        presenterScope.launch {
            viewState.openClearPopupMenu()
        }
    }

    fun onForgetAwsCredentialsButtonClicked() {
        presenterScope.launch {
            interactor.removeSavedCredentials()
        }
    }

    fun onRegionLayoutPressed() {
        presenterScope.launch {
            viewState.showRegionDialog()
        }
    }

    fun onSaveCredentialsSwitchStateChanged(checked: Boolean) {
        presenterScope.launch {

        }
    }

    /**
     * The analytics event is sent on every press, before the interactor is called, whatever the
     * later result is.
     */
    fun onViewBucketsButtonPressed(awsCredentials: AwsCredentialsModel, saveCredentials: Boolean) {
        presenterScope.launch {
            AnalyticsTracker.getInstance().sendViewBucketsEvent()
            interactor.connectAndFetchBuckets(awsCredentials, saveCredentials)
        }
    }

    /**
     * Resets all four fields to empty strings and also hides the clear menu.
     */
    override fun onSavedCredentialsRemoved() {
        presenterScope.launch {
            with(viewState) {
                setAccessKeyValue("")
                setSecretTokenValue("")
                setRegionValue("")
                setSpecificBucketValue("")
                hideClearMenu()
            }
        }
    }

    override fun onIncorrectRegion(errorMessage: String) {
        presenterScope.launch {
            viewState.showRegionFieldErrorMessage(errorMessage)
        }
    }

    /**
     * The blank check also treats whitespace as empty. A name of "  " goes to fetchBucketsList,
     * while "logs" goes to connectToBucketByName.
     */
    override fun onFieldsAreCorrect(awsCredentials: AwsCredentialsModel) {
        presenterScope.launch {
            if (awsCredentials.specificBucketName.isBlank())
                interactor.fetchBucketsList(awsCredentials)
            else
                interactor.connectToBucketByName(awsCredentials)
        }
    }

    companion object
}
