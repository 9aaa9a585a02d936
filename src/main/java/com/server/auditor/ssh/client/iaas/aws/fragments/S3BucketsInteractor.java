/*
 * Contract for loading S3 buckets with a given access key, secret and region. Results come back
 * through the nested callback as loading, an offline error or the bucket list, and cancel stops
 * the work.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public interface S3BucketsInteractor {

    interface S3BucketsInteractorCallback {

        void onLoading();

        void onOfflineError();

        void onBucketsResponse(List<? extends HostBucketWrapper> buckets);
    }

    void fetchBuckets(String accessKey, String secretKey, String regionName);

    void cancel();
}
