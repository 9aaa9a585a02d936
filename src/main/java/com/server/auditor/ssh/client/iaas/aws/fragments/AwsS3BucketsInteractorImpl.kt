/*
 * Lists the S3 buckets reachable with a given access key, secret key and region, and reports the
 * outcome through the callback. fetchBuckets first runs an online check and reports offline at
 * once if it fails. Otherwise it signals loading and launches a coroutine on the main-thread
 * scope. That coroutine hops to a one-thread worker for the network call, then returns to the main
 * thread to pick a callback. The job and worker thread are shared by every call, and cancel ends
 * both; nothing in the class recreates them.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.text.TextUtils
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.RegionUtils
import com.amazonaws.regions.Regions
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting
import com.amazonaws.services.s3.AmazonS3Client
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AsyncOnlineChecker
import interactors.AwsInteractor

class AwsS3BucketsInteractorImpl(val callback: S3BucketsInteractor.S3BucketsInteractorCallback) : S3BucketsInteractor {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope's other coroutines;
     * cancel() ends all of them through it.
     */
    private val job = SupervisorJob()
    /**
     * The Main dispatcher means the callback branches after withContext run on the main thread.
     */
    private val scope =
            CoroutineScope(Dispatchers.Main + job)
    /**
     * A single thread makes requests from repeated fetchBuckets calls run one at a time, in
     * submission order.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    override fun fetchBuckets(accessKey: String, secretKey: String, regionName: String) {
        AsyncOnlineChecker.checkOnlineAsync { online ->
            if (online) {
                callback.onLoading()

                scope.launch {
                    // This is written inside the withContext block and read after it; withContext
                    // suspends until the block finishes, so the value is set before the check.
                    var refused = false
                    val result = withContext(dispatcher) {

                        val bucketList: ArrayList<HostBucketWrapper> = arrayListOf()

                        val credentials = BasicAWSCredentials(accessKey, secretKey)

                        try {
                            // An empty name, or one RegionUtils does not know, falls back to the
                            // default region. For example, "" uses Regions.DEFAULT_REGION, while a
                            // known name like "eu-west-1" is used as given.
                            val targetRegion = if (TextUtils.isEmpty(regionName) || RegionUtils.getRegion(regionName) == null) {
                                Region.getRegion(Regions.DEFAULT_REGION)
                            } else {
                                RegionUtils.getRegion(regionName)
                            }

                            val result = AwsEndpointSetting.s3Client(TermiusApplication.getTermiusAppContext(), credentials, targetRegion).listBuckets()

                            for (bucket in result) {
                                // Each wrapper keeps regionName exactly as passed in, which may be
                                // empty even though the default region was queried.
                                bucketList += HostBucketWrapper(SftpFragment.S3Connection(accessKey, secretKey, bucket, regionName))
                            }
                        } catch (exception: RuntimeException) {
                            // S3 refuses unknown or wrong keys with 403; the credentials form says so.
                            // Any other failure (network, service) is reported as an error.
                            refused = exception is AmazonServiceException && exception.statusCode == 403
                            // Null marks failure; refused, set just above, tells a credentials
                            // refusal apart from other errors.
                            return@withContext null
                        }

                        bucketList
                    }

                    // The credentials error is sent only when the callback also implements
                    // AwsInteractor.Callback; otherwise a 403 lands in onOfflineError. An empty
                    // bucket list is not null, so it goes to onBucketsResponse.
                    if (result == null && refused && callback is AwsInteractor.Callback) {
                        callback.onIncorrectCredentialsToReceiveBucketsListError()
                    } else if (result == null) {
                        callback.onOfflineError()
                    } else {
                        callback.onBucketsResponse(result)
                    }
                }
            } else {
                callback.onOfflineError()
            }
        }
    }

    override fun cancel() {
        // After this, coroutines launched in the scope are cancelled immediately, so no further
        // bucket responses are delivered, and the worker thread is released.
        job.cancel()
        dispatcher.close()
    }

}
