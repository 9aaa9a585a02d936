/*
 * Screen that lists the S3 buckets for the stored AWS credentials and hands a tapped bucket to the
 * listener supplied through newInstance. On resume it reads the access key, secret and region from
 * the activity-scoped AwsCredentialsViewModel and passes them to the presenter. The presenter
 * fetches the buckets and calls back showProgress, showBuckets, hideProgress or showError, which
 * drive the adapter, the swipe-refresh spinner and the empty-state view. Pull-to-refresh asks the
 * presenter to repeat the fetch with the credentials it last received. The forget-credentials menu
 * item clears the stored values after confirmation and replaces this screen; the binding getters
 * throw if called before onCreateView has inflated the layouts.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import app.ui.binding.GridViewBinding;
import app.ui.binding.KnownHostsRecyclerBinding;

import app.database.GridSpacingItemDecoration;
import app.database.ItemEventListener;
import app.database.SelectionListener;

import dalvorio.HostListFragment;

import java.util.List;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.RecyclerViewHelper;

public final class S3BucketsFragment extends Fragment
        implements BucketsContract.BucketsView, ItemEventListener {

    public static final Companion Companion = new Companion();

    /**
     * Kept as a field so one listener instance is registered in onViewCreated; it forwards to the
     * presenter's onRefresh.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener =
            () -> onRefreshRequested(this);
    /**
     * Controls the empty-state view; it receives that view and its hint only in onCreateView.
     */
    private final EmptyViewHelper stateHelper = new EmptyViewHelper();
    /**
     * Attached to the recycler view in setupRecyclerView and detached in onDestroyView.
     */
    private final RecyclerViewHelper selectionHelper = new RecyclerViewHelper();

    private BucketsContract s3BucketsPresenter;
    private AwsCredentialsViewModel awsCredentialsViewModel;
    private GridViewBinding gridBinding;
    private KnownHostsRecyclerBinding knownHostBinding;
    private BucketsAdapter adapter;
    private final int emptyLayoutId = R.layout.buckets_empty_layout;
    /**
     * Receives the chosen bucket. Only Companion.newInstance sets it, so a fragment created any
     * other way ignores taps.
     */
    private HostListFragment.BucketChosenListener SELECTION_LISTENER;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        gridBinding = GridViewBinding.inflate(inflater, container, false);
        View rootView = getGridViewBinding().getRootView();
        knownHostBinding = KnownHostsRecyclerBinding.inflate(inflater, getGridViewBinding().contentFrame);
        ViewGroup contentContainer = getKnownHostBinding().emptyViewContainer;
        if (emptyLayoutId != 0) {
            // With a non-null root and no attach flag, inflate attaches the layout and returns the
            // root, so the helper is given the container itself.
            View view = inflater.inflate(emptyLayoutId, contentContainer);
            stateHelper.setEmptyView(view);
            stateHelper.setEmptyHint(R.string.empty_hint_s3_buckets);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter is scoped to this fragment and survives configuration changes; create
        // points it at the current view each time, and its onCleared cancels the interactor.
        s3BucketsPresenter = new ViewModelProvider(this)
                .get(S3BucketsPresenterImpl.class);
        s3BucketsPresenter.create(this);
        // Activity scope lets this screen share credential values with other fragments of the same
        // activity; the field stays null when no activity is attached at this point.
        if (getActivity() != null) {
            awsCredentialsViewModel = new ViewModelProvider(getActivity())
                    .get(AwsCredentialsViewModel.class);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.aws_import_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        // Other menu items return false so that other handlers can process them.
        if (itemId == R.id.forget_aws_credentials) {
            AwsCredentialsHelper.showForgetCredentialsDialog(getActivity(),
                    (dialog, which) -> onForgetCredentialsConfirmed(this, dialog, which));
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDestroyView() {
        selectionHelper.detach();
        super.onDestroyView();
    }

    @Override
    public void showProgress() {
        // Called from the presenter's onLoading; the empty view is switched off while the spinner
        // runs.
        stateHelper.updateVisibility(false, null);
        getKnownHostBinding().swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showError() {
        Toast.makeText(getContext(), R.string.network_is_unreachable, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void hideProgress() {
        // Reached both after an offline error and when the fetch returns no buckets, so both cases
        // empty the list and pass true to the empty-state helper, the opposite of showBuckets.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        stateHelper.updateVisibility(true, null);
        getKnownHostBinding().swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showBuckets(List<? extends HostBucketWrapper> buckets) {
        // Replaces the list rather than appending to it; it is rebuilt on every response and then
        // redrawn with one full notify.
        adapter.getItems().clear();
        for (HostBucketWrapper hostBucketWrapper : buckets) {
            @SuppressWarnings("resource")
            List<BucketsAdapter.BucketItem> l = adapter.getItems();
            l.add(new BucketsAdapter.BucketItem(hostBucketWrapper));
        }
        adapter.notifyDataSetChanged();
        stateHelper.updateVisibility(false, null);
        getKnownHostBinding().swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onItemDrag(
            int position,
            Point touchPoint,
            SelectionListener checkedChangeListener) {
        return false;
    }

    @Override
    public void onItemClick(int position, SelectionListener checkedChangeListener) {
        // The position indexes the adapter's list directly; with no listener set, a tap does
        // nothing.
        if (SELECTION_LISTENER != null) {
            SELECTION_LISTENER.onBucketChosen(adapter.getItems().get(position).getWrapper());
        }
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener checkedChangeListener) {
        return false;
    }

    private void setupRecyclerView() {
        // Grid spacing and equal padding on all four sides come from dimension resources.
        int horizontalDecoration = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalDecoration = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        getKnownHostBinding().recyclerView
                .addItemDecoration(new GridSpacingItemDecoration(horizontalDecoration, verticalDecoration));
        int paddingLeftRight = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        getKnownHostBinding().recyclerView.setPadding(
                paddingLeftRight,
                paddingLeftRight,
                paddingLeftRight,
                paddingLeftRight);
        // Created in onViewCreated, which precedes onResume, so the adapter exists before the
        // first fetch starts.
        adapter = new BucketsAdapter(this);
        selectionHelper.attach(getActivity(), getKnownHostBinding().recyclerView);
        getKnownHostBinding().recyclerView.setItemAnimator(new DefaultItemAnimator());
        getKnownHostBinding().recyclerView.setAdapter(adapter);
    }

    private void navigateToEnterCredentials() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction changedFragment =
                fragmentManager.beginTransaction().replace(R.id.container, AmazonBucketsFragment.Companion.newInstance(SELECTION_LISTENER));
        changedFragment.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        String accessKey = awsCredentialsViewModel.getAccessKeyLiveData().getValue();
        String secretKey = awsCredentialsViewModel.getSecretKeyLiveData().getValue();
        String regionName = awsCredentialsViewModel.getRegionLiveData().getValue();
        // Only null values stop the fetch; empty strings pass through. The spinner is turned on
        // here as well, before any presenter callback arrives.
        if (accessKey != null && secretKey != null && regionName != null) {
            s3BucketsPresenter.onResume(accessKey, secretKey, regionName);
            getKnownHostBinding().swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Static helper that takes the fragment as an explicit argument; the refreshListener lambda
     * calls it.
     */
    private static void onRefreshRequested(S3BucketsFragment view) {
        view.s3BucketsPresenter.onRefresh();
    }

    private static void onForgetCredentialsConfirmed(
            S3BucketsFragment view,
            DialogInterface dialog,
            int which) {
        // Dismisses the dialog, clears both the stored and the in-memory credentials, then
        // replaces this screen.
        dialog.dismiss();
        view.awsCredentialsViewModel.clearAwsCredentials();
        view.navigateToEnterCredentials();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiSwipeRefreshLayout multiRefreshLayout = getKnownHostBinding().swipeRefreshLayout;
        SwipeRefreshStyler.apply(multiRefreshLayout);
        // Only the recycler view counts as a swipeable child, so pull-to-refresh is triggered from
        // the list.
        getKnownHostBinding()
                .swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        getKnownHostBinding().swipeRefreshLayout.setOnRefreshListener(refreshListener);
        setupRecyclerView();
    }

    /**
     * Throws IllegalStateException if called before onCreateView has set the binding.
     */
    private final GridViewBinding getGridViewBinding() {
        GridViewBinding binding = gridBinding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    private final KnownHostsRecyclerBinding getKnownHostBinding() {
        KnownHostsRecyclerBinding binding = knownHostBinding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /** The Companion call for Kotlin callers, where the nested class hides the field. */
    public static S3BucketsFragment newInstance(HostListFragment.BucketChosenListener selectionListener) {
        return Companion.newInstance(selectionListener);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The listener is stored in a field rather than in the arguments Bundle, so it is not part
         * of the fragment's arguments.
         */
        public final S3BucketsFragment newInstance(
                HostListFragment.BucketChosenListener selectionListener) {
            S3BucketsFragment fragment = new S3BucketsFragment();
            fragment.SELECTION_LISTENER = selectionListener;
            return fragment;
        }
    }
}
