/*
 * Shows a group that is about to be shared, together with the hosts to move into it, and offers
 * move-and-share or cancel. The fragment gets the activity-scoped GroupSharingViewModel in
 * onCreate and hands itself to it in onViewCreated. It fills the screen when showSharingGroup is
 * called: a subtitle and two styled messages built from the group title, a one-row group list, a
 * host list and two buttons. Button clicks and the clickable accent text all report back to the
 * view model. The view binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.ui.binding.GroupSharingMoveHostsBinding;

import app.database.GridSpacingItemDecoration;
import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.TypeTag;

import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public final class GroupSharingFragment extends Fragment implements GroupSharingView {
    /**
     * The only Companion instance; Companion has a private constructor and no members.
     */
    public static final Companion Companion = new Companion();

    /**
     * Comes from the activity's ViewModelProvider, so other fragments of the same activity get
     * this same instance; it is set in onCreate before any view callback uses it.
     */
    private GroupSharingViewModel groupSharingViewModel;

    /**
     * Family name passed to CustomTypefaceSpan along with the loaded bold font.
     */
    private static final String BOLD_FONT = "circularxx_bold";

    /**
     * Non-null only from onCreateView until onDestroyView; read it through getBinding.
     */
    private GroupSharingMoveHostsBinding binding;

    /**
     * Needs a live binding: called outside the view lifetime, getBinding throws
     * IllegalStateException.
     */
    @Override
    public void showSharingGroup(@NonNull GroupDBModel sharingGroup, @NonNull List<? extends Host> hostsToMove) {
        getBinding().subtitleText.setText(getString(R.string.group_sharing_subtitle_text, sharingGroup.getTitle()));
        getBinding().shareMessageView.setText(buildMessageText(sharingGroup.getTitle()), TextView.BufferType.SPANNABLE);
        getBinding().moveChainHostsMessageView.setText(buildCtaText(sharingGroup.getTitle()), TextView.BufferType.SPANNABLE);
        // Without a LinkMovementMethod, the ClickableSpan in the CTA text would not receive taps.
        getBinding().moveChainHostsMessageView.setMovementMethod(new LinkMovementMethod());

        setupGroupList(sharingGroup);
        setupHostsList(hostsToMove);

        getBinding().moveAndShareButton.setOnClickListener(view -> onMoveAndShareClicked(this, view));
        getBinding().cancelButton.setOnClickListener(view -> onCancelClicked(this, view));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupSharingViewModel = new ViewModelProvider(requireActivity()).get(GroupSharingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = GroupSharingMoveHostsBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view is not held while the fragment lives on;
        // getBinding throws after this.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model gets this fragment only once the binding exists, so it can call
        // showSharingGroup right away.
        groupSharingViewModel.updateFragmentView(this);
    }

    /**
     * The clicked view is ignored; both click handlers only forward to the view model.
     */
    private static void onMoveAndShareClicked(@NonNull GroupSharingFragment fragment, @NonNull View view) {
        fragment.groupSharingViewModel.onMoveAndShareClick();
    }

    private static void onCancelClicked(@NonNull GroupSharingFragment fragment, @NonNull View view) {
        fragment.groupSharingViewModel.onCancelClick();
    }

    /**
     * Wraps the single group in a GroupContainer so HostGroupAdapter, which takes TypeTag items,
     * shows it as a one-row list with no top gap and the team spacing below.
     */
    private void setupGroupList(@NonNull GroupDBModel group) {
        ArrayList<TypeTag> groupContainers = new ArrayList<>();
        groupContainers.add(new GroupContainer(group));
        int topOffset = 0;
        int bottomOffset = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostGroupAdapter adapter = new HostGroupAdapter(groupContainers);
        getBinding().groupListView.addItemDecoration(new GridSpacingItemDecoration(topOffset, bottomOffset));
        getBinding().groupListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().groupListView.setAdapter(adapter);
    }

    /**
     * Each host becomes a HostContainer row, in list order; an empty list gives an empty
     * RecyclerView.
     */
    private void setupHostsList(@NonNull List<? extends Host> hosts) {
        ArrayList<TypeTag> hostContainers = new ArrayList<>();
        for (Host host : hosts) {
            hostContainers.add(new HostContainer(host));
        }

        int topOffset = 0;
        int bottomOffset = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostGroupAdapter adapter = new HostGroupAdapter(hostContainers);
        getBinding().hostsListView.addItemDecoration(new GridSpacingItemDecoration(topOffset, bottomOffset));
        getBinding().hostsListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().hostsListView.setAdapter(adapter);
    }

    /**
     * Builds part1, a space, the title, a space and part2, with only the title bold. Example: if
     * part1 is 5 chars, the title starts at index 6, and a 4-char title gets a bold span from 6 to
     * 10. EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the span.
     */
    private SpannableStringBuilder buildMessageText(@NonNull String groupTitle) {
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder(getString(R.string.group_sharing_message_part1))
                .append(" ");

        int boldStartIndex = messageBuilder.length();
        messageBuilder.append(groupTitle);
        int boldEndIndex = messageBuilder.length();

        messageBuilder.append(" ").append(getString(R.string.group_sharing_message_part2));

        messageBuilder.setSpan(new CustomTypefaceSpan(BOLD_FONT, ResourcesCompat.getFont(requireContext(), R.font.circularxx_bold)),
                boldStartIndex, boldEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return messageBuilder;
    }

    /**
     * Uses the same bold-title layout as buildMessageText, then adds a trailing space and part3 as
     * the accent link. The space is appended before accentStartIndex is read, so it stays outside
     * the coloured, underlined, bold, clickable range.
     */
    private SpannableStringBuilder buildCtaText(@NonNull String groupTitle) {
        SpannableStringBuilder ctaBuilder = new SpannableStringBuilder(getString(R.string.group_sharing_cta_part1))
                .append(" ");

        int boldStartIndex = ctaBuilder.length();
        ctaBuilder.append(groupTitle);
        int boldEndIndex = ctaBuilder.length();
        ctaBuilder.append(" ").append(getString(R.string.group_sharing_cta_part2)).append(" ");

        ctaBuilder.setSpan(new CustomTypefaceSpan(BOLD_FONT, ResourcesCompat.getFont(requireContext(), R.font.circularxx_bold)),
                boldStartIndex, boldEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int accentStartIndex = ctaBuilder.length();
        ctaBuilder.append(getString(R.string.group_sharing_cta_part3));
        int accentEndIndex = ctaBuilder.length();

        // Resolves the theme's colorAccent attribute to a colour resource, then to a colour int
        // for the current context.
        int defaultColor = ContextCompat.getColor(requireContext(), ThemeUtils.getThemeAttrResourceId(requireContext(), R.attr.colorAccent));

        ctaBuilder.setSpan(new ForegroundColorSpan(defaultColor), accentStartIndex, accentEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctaBuilder.setSpan(new UnderlineSpan(), accentStartIndex, accentEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctaBuilder.setSpan(new StyleSpan(Typeface.BOLD), accentStartIndex, accentEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the accent text reports to the view model; this span relies on the movement
        // method set in showSharingGroup.
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                groupSharingViewModel.onLearnMoreClicked();
            }
        };
        ctaBuilder.setSpan(clickableSpan, accentStartIndex, accentEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ctaBuilder;
    }

    /**
     * Fails fast with IllegalStateException when called before onCreateView or after
     * onDestroyView.
     */
    @NonNull
    private GroupSharingMoveHostsBinding getBinding() {
        GroupSharingMoveHostsBinding binding = this.binding;
        if (binding != null) {
            return binding;
        } else {
            throw new IllegalStateException();
        }
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
