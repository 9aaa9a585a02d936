/*
 * Holds the logic of the S3 credentials form. Saved credentials live in an AwsCredentialsStore
 * over the app's key-value storage. connectAndFetchBuckets checks the fields in order, saves the
 * credentials if asked and reports onFieldsAreCorrect; after that, the caller uses
 * fetchBucketsList or connectToBucketByName. Every outcome goes to the one callback.
 */
package interactors

import app.aws.regions.AwsCredentialsModel
import app.data.AwsCredentialsStore
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.model.Bucket
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsS3BucketsInteractorImpl
import com.server.auditor.ssh.client.iaas.aws.fragments.S3BucketsInteractor
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment

/**
 * The S3 credentials form's logic: the saved credentials, the checks of the fields, and the bucket
 * list (through AwsS3BucketsInteractorImpl) or the one bucket that was named.
 */
class AwsInteractor(private val callback: Callback) {

    interface Callback : S3BucketsInteractor.S3BucketsInteractorCallback {
        fun showAwsCredentials(awsCredentials: AwsCredentialsModel)
        fun showIncorrectCredentialsError()
        fun onIncorrectCredentialsToReceiveBucketsListError()
        fun onShowClearMenuIfNeeded(show: Boolean)
        fun onConnectToBucket(bucket: HostBucketWrapper)
        fun onAccessKeyIsEmpty(errorMessage: String)
        fun onSecretTokenIsEmpty(errorMessage: String)
        fun onSavedCredentialsRemoved()
        fun onIncorrectRegion(errorMessage: String)
        fun onFieldsAreCorrect(awsCredentials: AwsCredentialsModel)
    }

    private val store = AwsCredentialsStore(TermiusStorage.getInstance().keyValueStorage)

    fun loadSavedCredentials() {
        // Nothing is reported when no credentials are saved.
        if (store.hasAwsCredentials()) callback.showAwsCredentials(store.awsCredentials)
    }

    fun showSavedCredentialsState() {
        callback.onShowClearMenuIfNeeded(store.hasAwsCredentials())
    }

    fun removeSavedCredentials() {
        store.clearAwsCredentials()
        callback.onSavedCredentialsRemoved()
    }

    fun connectAndFetchBuckets(awsCredentials: AwsCredentialsModel, saveCredentials: Boolean) {
        // The first failed check wins: when both keys are blank, only the access key error is
        // reported. A key of "  " counts as blank.
        when {
            awsCredentials.accessKeyId.isBlank() -> callback.onAccessKeyIsEmpty("Enter the access key")
            awsCredentials.secretToken.isBlank() -> callback.onSecretTokenIsEmpty("Enter the secret key")
            // RegionUtils.getRegion returns null for a name it does not know, an empty name
            // included, and that gives the region error.
            RegionUtils.getRegion(awsCredentials.regionName) == null ->
                callback.onIncorrectRegion("Choose a region")
            else -> {
                // Credentials are saved only after every check has passed, and only when asked.
                if (saveCredentials) store.saveAwsCredentials(awsCredentials)
                callback.onFieldsAreCorrect(awsCredentials)
            }
        }
    }

    fun fetchBucketsList(awsCredentials: AwsCredentialsModel) {
        // A new bucket interactor is made on each call. Its results reach this same callback,
        // since Callback extends S3BucketsInteractorCallback.
        AwsS3BucketsInteractorImpl(callback).fetchBuckets(
            awsCredentials.accessKeyId, awsCredentials.secretToken, awsCredentials.regionName
        )
    }

    fun connectToBucketByName(awsCredentials: AwsCredentialsModel) {
        // The bucket name is trimmed, so " logs " becomes "logs". A blank name is not checked
        // here.
        val connection = SftpFragment.S3Connection(
            awsCredentials.accessKeyId, awsCredentials.secretToken,
            Bucket(awsCredentials.specificBucketName.trim()), awsCredentials.regionName
        )
        callback.onConnectToBucket(HostBucketWrapper(connection))
    }
}
