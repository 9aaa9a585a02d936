/*
 * Hosts an AmazonBucketsFragment as a child and passes it the bucket-chosen listener. The listener
 * reaches this fragment only through Factory.create, which stores it in a field. onViewCreated
 * then hands it to the child, so it must be set before the view is created. onCreate obtains the
 * same activity-scoped AwsCredentialsViewModel that AwsImportFragment uses, and onDestroy cancels
 * the job this fragment owns.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import dalvorio.HostListFragment;

import logging.AppLogger;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import java.util.concurrent.CancellationException;

public final class S3BucketsTabFragment extends Fragment {

    /**
     * A job with no parent, so cancelling it in onDestroy affects only work attached to it.
     */
    private final CompletableJob scope = JobKt.Job(null);

    private HostListFragment.BucketChosenListener bucketChosenListener;

    public static final class Factory {

        /**
         * The listener lives only in a field, not in the fragment arguments, so it is set here
         * right after construction.
         */
        public final S3BucketsTabFragment create(HostListFragment.BucketChosenListener onBucketChosenListener) {
            S3BucketsTabFragment fragment = new S3BucketsTabFragment();
            setBucketChosenListener(fragment, onBucketChosenListener);
            return fragment;
        }

        private Factory() {
        }
    }

    public static final Factory factory = new Factory();

    private AwsCredentialsViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s3_buckets_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.showBucketsList();
    }

    /**
     * replace swaps out any child already in R.id.container; any exception thrown while committing
     * is logged and swallowed, leaving the container as it was.
     */
    private void showBucketsList() {
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            AmazonBucketsFragment.Companion
                                    .newInstance(bucketChosenListener))
                    .commit();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The view model is left null when the fragment is not attached to an activity.
        if (activity != null) {
            this.viewModel = new ViewModelProvider(activity).get(AwsCredentialsViewModel.class);
        }
    }

    public static final void setBucketChosenListener(S3BucketsTabFragment fragment, HostListFragment.BucketChosenListener bucketChosenListener) {
        fragment.bucketChosenListener = bucketChosenListener;
    }

    @Override
    public void onDestroy() {
        // A null cause cancels the job with a default CancellationException.
        this.scope.cancel((CancellationException) null);
        super.onDestroy();
    }
}
