/*
 * Shows a group marked as shared in a one-row list, with a Done button that passes the click to
 * the activity-scoped GroupSharingViewModel. It follows the same lifecycle as the other sharing
 * screens: the view model comes from onCreate, the binding lives from onCreateView until
 * onDestroyView, and the fragment registers with updateFragmentView in onViewCreated.
 * showSharedGroup, its GroupSelectionListener callback, fills the views. It inflates the same
 * binding as the host-move result screen and uses only its list and Done button.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import app.database.GridSpacingItemDecoration;
import app.database.GroupContainer;
import app.database.TypeTag;

import app.ui.binding.MoveChainHostsSuccessBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SharingResultFragment extends Fragment implements GroupSelectionListener {
    private GroupSharingViewModel viewModel;
    private MoveChainHostsSuccessBinding binding;

    /**
     * Sets shared to true on the passed model itself, so the caller's object is changed as well as
     * the row drawn from it.
     */
    private final void setupSharedGroup(GroupDBModel groupDBModel) {
        ArrayList<TypeTag> itemsWithContainers = new ArrayList<>();
        groupDBModel.setShared(true);
        itemsWithContainers.add(new GroupContainer(groupDBModel));
        int itemsVerticalSpacing = this.getResources()
                .getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostGroupAdapter adapter = new HostGroupAdapter(itemsWithContainers);
        this.getBinding().
                groupListView.
                addItemDecoration(new GridSpacingItemDecoration(0,
                        itemsVerticalSpacing))
        ;

        this.getBinding().groupListView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));

        this.getBinding().groupListView.setAdapter(adapter);
    }

    @Override
    public void showSharedGroup(GroupDBModel sharingGroup) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        this.setupSharedGroup(sharingGroup);
        // The Done listener is set only inside this callback, so the button has no handler until
        // showSharedGroup runs.
        this.getBinding().doneButton.setOnClickListener((view) -> {
            handleDoneClick(this, view);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Uses the same activity-scoped lookup as the other sharing screens, so all of them use
        // one view model instance.
        this.viewModel = new ViewModelProvider(activity).get(GroupSharingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = MoveChainHostsSuccessBinding.inflate(inflater, container, false);
        ConstraintLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view; getBinding throws IllegalStateException from then on.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        GroupSharingViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        // Runs once the binding is set, so showSharedGroup can fill the views from inside this
        // call.
        viewModel.updateFragmentView(this);
    }

    /**
     * Non-null accessor for the binding; it throws instead of returning null outside the view
     * lifecycle.
     */
    private final MoveChainHostsSuccessBinding getBinding() {
        MoveChainHostsSuccessBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        } else {
            return binding;
        }
    }

    /**
     * Done handler; it throws through the Kotlin helper if onCreate never set the view model.
     */
    private static final void handleDoneClick(SharingResultFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onDoneClick();
    }
}
