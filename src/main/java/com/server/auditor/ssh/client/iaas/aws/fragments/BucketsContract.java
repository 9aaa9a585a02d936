/*
 * A presenter contract: it receives credentials and region on resume, refresh requests and its
 * BucketsView in create, and the view shows progress, an error or a bucket list.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public interface BucketsContract {

    void onResume(String AwsAccessKey, String AwsSecretKey, String region);

    void onRefresh();

    void create(BucketsView view);

    interface BucketsView {

        void showProgress();

        void hideProgress();

        void showError();

        void showBuckets(List<? extends HostBucketWrapper> buckets);

    }

}
