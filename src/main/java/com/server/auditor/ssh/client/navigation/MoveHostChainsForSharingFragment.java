/*
 * Fragment that renders a group-sharing step listing hosts to be moved into the shared group. It
 * gets an activity-scoped view model in onCreate, inflates its binding in onCreateView, and
 * registers itself with the view model in onViewCreated. The view model then fills the screen
 * through showChainHosts, which builds styled title, message and call-to-action text, rebuilds
 * both host lists and wires the buttons. The binding exists only between onCreateView and
 * onDestroyView, and every screen update goes through getBinding, which throws outside that
 * window.
 */
package com.server.auditor.ssh.client.navigation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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

import app.ui.binding.MoveHostChainsForSharingLayoutBinding;

import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.database.GridSpacingItemDecoration;
import app.database.HostContainer;
import app.database.TypeTag;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing a sharing group's hostsWithChains list and its hostList, with move-and-share and
 * cancel buttons. The GroupSharingViewModel is scoped to the activity and pushes data in through
 * showChainHosts.
 */
public final class MoveHostChainsForSharingFragment extends Fragment implements GroupHostsListener {
    public static final Companion COMPANION = new Companion(null);

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private MoveHostChainsForSharingLayoutBinding binding;
    /**
     * Set in onCreate; the click handlers and the link read it and throw if it was never set.
     */
    private GroupSharingViewModel viewModel;

    private static final void onMoveAndShareClick(final MoveHostChainsForSharingFragment fragment, final View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        // throwUninitializedPropertyAccessException throws, so the null assignment below it is not
        // reached, and a missing view model surfaces as an exception naming groupSharingViewModel.
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onMoveAndShareClick();
    }

    private static final void onCancelClick(final MoveHostChainsForSharingFragment fragment, final View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onCancelClick();
    }

    /**
     * Throws IllegalStateException when called before onCreateView or after onDestroyView, so a
     * null binding never reaches the view code.
     */
    private final MoveHostChainsForSharingLayoutBinding getBinding() {
        MoveHostChainsForSharingLayoutBinding currentBinding = this.binding;
        if (currentBinding == null) {
            throw new IllegalStateException();
        } else {
            return currentBinding;
        }
    }

    private final void setupChainHosts(List<? extends Host> hostsWithChains) {
        // Each host is wrapped as a HostContainer, so the adapter gives every row the host view
        // type.
        ArrayList<TypeTag> containerList = new ArrayList<>();

        for (Host host : hostsWithChains) {
            containerList.add(new HostContainer(host));
        }

        // A fresh adapter replaces the previous one on each call, so repeated showChainHosts calls
        // redraw the list from the new data.
        HostGroupAdapter hostGroupAdapter = new HostGroupAdapter(containerList);
        int verticalSpacing = this.getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        // Adding the spacing decoration only when none is present keeps repeated calls from
        // stacking extra spacing between rows.
        if (this.getBinding().groupListView.getItemDecorationCount() == 0) {
            this.getBinding().groupListView.addItemDecoration(new GridSpacingItemDecoration(0, verticalSpacing));
        }
        this.getBinding().groupListView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        this.getBinding().groupListView.setAdapter(hostGroupAdapter);
    }

    private final void setupHostList(List<? extends Host> hostList) {
        ArrayList<TypeTag> containerList = new ArrayList<>();

        for (Host host : hostList) {
            containerList.add(new HostContainer(host));
        }

        HostGroupAdapter hostGroupAdapter = new HostGroupAdapter(containerList);
        int verticalSpacing = this.getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        // Same guard as the chain list, applied to the second RecyclerView.
        if (this.getBinding().hostsListView.getItemDecorationCount() == 0) {
            this.getBinding().hostsListView.addItemDecoration(new GridSpacingItemDecoration(0, verticalSpacing));
        }
        this.getBinding().hostsListView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        this.getBinding().hostsListView.setAdapter(hostGroupAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Scoping the provider to the activity gives this fragment the same GroupSharingViewModel
        // instance as any other fragment of that activity that asks for it.
        this.viewModel = (new ViewModelProvider(activity)).get(GroupSharingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = MoveHostChainsForSharingLayoutBinding.inflate(inflater, container, false);
        ConstraintLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view tree be released while the fragment itself lives on;
        // later getBinding calls throw until the view is recreated.
        this.binding = null;
    }

    @Override
    public void showChainHosts(GroupDBModel sharingGroup, List<? extends Host> hostsWithChains, List<? extends Host> hostList) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        Intrinsics.checkNotNullParameter(hostsWithChains, "hostsWithChains");
        Intrinsics.checkNotNullParameter(hostList, "hostList");
        this.getBinding().titleText.setText(this.getString(R.string.group_sharing_move_chain_hosts_title, sharingGroup.getTitle()));
        String tmp = this.getString(R.string.group_sharing_host_moving_message_part1);
        SpannableStringBuilder message = (new SpannableStringBuilder(tmp)).append(" ");
        // start and end bracket only the group title: if part1 is 12 characters, the appended
        // space makes start 13, and a 4-character title makes end 17, so the bold span covers
        // indices 13 to 16.
        int start = message.length();
        message.append(sharingGroup.getTitle());
        int end = message.length();
        message.append(" ").append(this.getString(R.string.group_sharing_host_moving_message_part2));
        CustomTypefaceSpan boldFontSpan = new CustomTypefaceSpan("circularxx_bold", ResourcesCompat.getFont(this.requireContext(), R.font.circularxx_bold));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after the title from picking up the
        // bold font.
        message.setSpan(boldFontSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.getBinding().moveChainHostsMessageView.setText(message, TextView.BufferType.SPANNABLE);
        tmp = this.getString(R.string.group_sharing_host_moving_cta_part1);
        SpannableStringBuilder ctaLinkClick = (new SpannableStringBuilder(tmp)).append(" ");
        start = ctaLinkClick.length();
        ctaLinkClick.append(sharingGroup.getTitle());
        end = ctaLinkClick.length();
        // The trailing space separates part2 from the link text appended next, and the bold span
        // is set before start is reused for the link.
        ctaLinkClick.append(" ").append(this.getString(R.string.group_sharing_host_moving_cta_part2)).append(" ");
        boldFontSpan = new CustomTypefaceSpan("circularxx_bold", ResourcesCompat.getFont(this.requireContext(), R.font.circularxx_bold));
        ctaLinkClick.setSpan(boldFontSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link range runs from the current end of the text to the end of cta_part3 and gets
        // the accent color, underline, bold style and a click handler over that same range.
        start = ctaLinkClick.length();
        ctaLinkClick.append(this.getString(R.string.group_sharing_cta_part3));
        end = ctaLinkClick.length();
        // The color is resolved from the current theme's colorAccent attribute rather than from a
        // fixed color resource.
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this.requireContext(), app.util.ThemeUtils.getThemeAttrResourceId(this.requireContext(), R.attr.colorAccent)));
        ctaLinkClick.setSpan(linkColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctaLinkClick.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctaLinkClick.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctaLinkClick.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                // Reads the field through the static accessor from inside the anonymous span
                // class.
                GroupSharingViewModel viewModel = MoveHostChainsForSharingFragment.getViewModel(MoveHostChainsForSharingFragment.this);
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
                    viewModel = null;
                }

                viewModel.onLearnMoreClicked();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.getBinding().shareMessageView.setText(ctaLinkClick, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan, so
        // the learn-more link would not respond.
        this.getBinding().shareMessageView.setMovementMethod(new LinkMovementMethod());
        this.setupChainHosts(hostsWithChains);
        this.setupHostList(hostList);
        String toolbarTitle;
        // Only a list of two or more chain hosts gets the plural subtitle; zero or one uses the
        // singular text.
        if (hostsWithChains.size() > 1) {
            toolbarTitle = this.getString(R.string.group_sharing_host_moving_subtitle_many);
        } else {
            toolbarTitle = this.getString(R.string.group_sharing_host_moving_subtitle_one);
        }

        this.getBinding().subtitleText.setText(toolbarTitle);
        // Listeners are reattached on each showChainHosts call; setting a new click listener
        // replaces the old one rather than adding another.
        this.getBinding().moveAndShareButton.setOnClickListener(view -> onMoveAndShareClick(this, view));
        this.getBinding().cancelButton.setOnClickListener(view -> onCancelClick(this, view));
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

        // Registration waits until the view exists, since showChainHosts writes through getBinding
        // and would throw before onCreateView.
        viewModel.updateFragmentView(this);
    }

    // Accessor used by the learn-more link span.
    public static final GroupSharingViewModel getViewModel(MoveHostChainsForSharingFragment fragment) {
        return fragment.viewModel;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
