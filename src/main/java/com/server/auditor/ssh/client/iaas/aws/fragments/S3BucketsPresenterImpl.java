/*
 * Presenter, kept as a ViewModel, that sits between the bucket screen and the S3 interactor.
 * onResume stores the credentials and starts a fetch, and onRefresh repeats the fetch with the
 * stored values. Interactor callbacks become view calls, and both an empty result and an offline
 * error end in hideProgress. create must set the view before any callback arrives, and clearing
 * the ViewModel cancels the interactor.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public final class S3BucketsPresenterImpl extends ViewModel
        implements BucketsContract, S3BucketsInteractor.S3BucketsInteractorCallback {

    /**
     * The interactor gets this presenter as its callback, so the on* methods below are its
     * replies.
     */
    private final S3BucketsInteractor s3BucketsInteractor = new AwsS3BucketsInteractorImpl(this);
    private String accessKey;
    private String secretKey;
    private String regionName;
    private BucketsContract.BucketsView view;

    @Override
    public void create(BucketsContract.BucketsView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // Does nothing until onResume has supplied all three values.
        if (accessKey == null || secretKey == null || regionName == null) {
            return;
        }
        refreshing(accessKey, secretKey, regionName);
    }

    @Override
    public void onResume(String accessKey, String secretKey, String regionName) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.regionName = regionName;
        refreshing(accessKey, secretKey, regionName);
    }

    private void refreshing(String accessKey, String secretKey, String regionName) {
        s3BucketsInteractor.fetchBuckets(accessKey, secretKey, regionName);
    }

    @Override
    public void onLoading() {
        view.showProgress();
    }

    @Override
    public void onOfflineError() {
        // Shows the error toast first, then hideProgress empties the list and stops the spinner.
        view.showError();
        view.hideProgress();
    }

    @Override
    public void onBucketsResponse(List<? extends HostBucketWrapper> buckets) {
        // An empty result is shown as the empty state rather than as an empty grid.
        if (buckets.isEmpty()) {
            view.hideProgress();
        } else {
            view.showBuckets(buckets);
        }
    }

    @Override
    protected void onCleared() {
        s3BucketsInteractor.cancel();
        super.onCleared();
    }
}
