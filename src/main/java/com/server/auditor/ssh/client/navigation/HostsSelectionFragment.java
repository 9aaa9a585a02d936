/*
 * Screen that reports hosts moved into a group being shared. onCreate takes the activity-scoped
 * GroupSharingViewModel, onCreateView inflates the binding, and onViewCreated passes this fragment
 * to the view model's updateFragmentView. showSharingGroup, its listener callback, fills the
 * subtitle and the host list from a group and its hosts. The binding exists only between
 * onCreateView and onDestroyView, and getBinding throws IllegalStateException outside that window,
 * so showSharingGroup must only run while the view exists. The Done button forwards to the view
 * model's onDoneClick.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.database.GridSpacingItemDecoration;
import app.database.HostContainer;
import app.database.TypeTag;

import app.ui.binding.MoveChainHostsSuccessBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as a GroupSharingListener; showSharingGroup is how group and host data reach this screen.
 */
public final class HostsSelectionFragment extends Fragment implements GroupSharingListener {
    public static final HostsSelectionFragment.Companion Companion = new HostsSelectionFragment.Companion(null);
    /**
     * Taken from an activity-scoped ViewModelProvider, so fragments in the same activity get the
     * same instance.
     */
    private GroupSharingViewModel viewModel;
    private MoveChainHostsSuccessBinding binding;

    @Override
    public void showSharingGroup(GroupDBModel sharingGroup, List<? extends Host> hostsWithChain) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        Intrinsics.checkNotNullParameter(hostsWithChain, "hostsWithChain");
        SpannableStringBuilder titleText = new SpannableStringBuilder();
        // More than one host picks the plural subtitle; zero or one host picks the singular one.
        if (hostsWithChain.size() > 1) {
            titleText.append(this.getString(R.string.group_sharing_host_moving_done_subtitle_many));
        } else {
            titleText.append(this.getString(R.string.group_sharing_host_moving_done_subtitle_one));
        }

        titleText.append(" ");
        // The span bounds enclose only the group title, so only the title is drawn bold. For
        // example, a 9-character prefix plus the space and the title "Prod" give a span from 10 to
        // 14.
        int startSpan = titleText.length();
        titleText.append(sharingGroup.getTitle());
        int endSpan = titleText.length();
        // Exclusive on both ends, so the text appended after the title does not take the bold
        // span.
        titleText.setSpan(
                new CustomTypefaceSpan("circularxx_bold",
                ResourcesCompat.getFont(this.requireContext(),
                R.font.circularxx_bold)),
                startSpan,
                endSpan,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ;
        titleText.append(" ");
        titleText.append(this.getString(R.string.group_sharing_message_part2));
        this.getBinding().subtitleText.setText(titleText, TextView.BufferType.SPANNABLE);
        ArrayList<TypeTag> itemsWithContainers = new ArrayList<>();
        Iterator<? extends Host> iterator = hostsWithChain.iterator();

        // Wraps every host in a HostContainer so the HostGroupAdapter receives TypeTag items.
        while(iterator.hasNext()) {
            Host host = iterator.next();
            itemsWithContainers.add(new HostContainer(host));
        }

        HostGroupAdapter adapter = new HostGroupAdapter(itemsWithContainers);
        int itemsVerticalSpacing = this.getResources()
                .getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        this.getBinding().
                groupListView.
                addItemDecoration(new GridSpacingItemDecoration(0,
                        itemsVerticalSpacing))
        ;
        this.getBinding().
                groupListView.
                setLayoutManager(new LinearLayoutManager(requireActivity()));
        this.getBinding().
                groupListView.
                setAdapter(adapter)
        ;
        this.getBinding().doneButton.setOnClickListener((view) -> {
            handleDoneClick(this, view);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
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
        // Cleared so the fragment holds no view references after teardown; any later getBinding
        // call throws.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // onCreate runs before onViewCreated, so the field is normally set here; if it is not, the
        // Kotlin helper throws.
        GroupSharingViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        // Runs after the binding is set, so a call back into showSharingGroup from here can use
        // getBinding.
        viewModel.updateFragmentView(this);
    }

    private final MoveChainHostsSuccessBinding getBinding() {
        MoveChainHostsSuccessBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        } else {
            return binding;
        }
    }

    /**
     * Target of the Done listener; it passes the click on to the shared view model.
     */
    private static final void handleDoneClick(HostsSelectionFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onDoneClick();
    }

    /**
     * Empty holder kept as the public static Companion field; it has no members.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
