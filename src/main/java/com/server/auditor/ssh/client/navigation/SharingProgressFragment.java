/*
 * Confirmation screen that asks whether to share a group. Like the other sharing screens, it takes
 * the activity-scoped GroupSharingViewModel in onCreate, inflates its binding in onCreateView, and
 * registers itself through updateFragmentView in onViewCreated. showShareConfirmation fills the
 * title with the group name, sets the message with one bolded word, shows the underlined
 * learn-more link and a one-row group list, and wires the link, Share and Cancel to the matching
 * view model calls. Every view access goes through getBinding, which throws IllegalStateException
 * once onDestroyView has cleared the binding.
 */
package com.server.auditor.ssh.client.navigation;

import android.graphics.Paint;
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

import app.database.GridSpacingItemDecoration;
import app.database.GroupContainer;
import app.database.TypeTag;

import app.ui.binding.GroupSharingFragmentBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class SharingProgressFragment extends Fragment implements GroupActionListener {
    private GroupSharingViewModel viewModel;
    private GroupSharingFragmentBinding binding;

    /**
     * Builds the explanation text from the full message resource and bolds the first occurrence of
     * the highlight-word resource inside it.
     */
    private final SpannableStringBuilder buildSharingMessage() {
        String fullMessage = getString(R.string.group_sharing_message_simple);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(fullMessage);

        String simpleMessageHighlightWord = getString(R.string.group_sharing_message_simple_highlight_word);
        Intrinsics.checkNotNullExpressionValue(simpleMessageHighlightWord, "getString(R.string.group\u2026ge_simple_highlight_word)");
        // Does a case-sensitive search from index 0. For the message "Share this group" and the
        // word "group", the span runs from 11 to 16. The word must appear in the message, since a
        // missing word gives -1 as the start.
        int startIndex = StringsKt.indexOf(spannableString, simpleMessageHighlightWord, 0, false);
        int endIndex = startIndex + simpleMessageHighlightWord.length();

        // Only the highlighted word gets the bold typeface; EXCLUSIVE_EXCLUSIVE keeps the span
        // from growing when text is inserted at its edges.
        spannableString.setSpan(new CustomTypefaceSpan(
                        "circularxx_bold",
                        ResourcesCompat.getFont(
                                requireContext(),
                                R.font.circularxx_bold
                        )
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }

    /**
     * Shows the group, wrapped in a GroupContainer, as the only row of a HostGroupAdapter list.
     */
    private final void setupGroupList(GroupDBModel group) {
        ArrayList<TypeTag> items = new ArrayList<>();
        items.add(new GroupContainer(group));
        int itemsVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostGroupAdapter adapter = new HostGroupAdapter(items);
        getBinding().groupListView.addItemDecoration(new GridSpacingItemDecoration(0, itemsVerticalSpacing));
        getBinding().groupListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().groupListView.setAdapter(adapter);
    }

    @Override
    public void showShareConfirmation(GroupDBModel sharingGroup) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        // The group title fills the placeholder in the question resource.
        getBinding().titleText.setText(getString(R.string.group_sharing_share_question, sharingGroup.getTitle()));
        getBinding().messageText.setText(buildSharingMessage(), TextView.BufferType.SPANNABLE);
        TextView learnMoreLink = getBinding().chainHostsLearnMoreLink;
        learnMoreLink.setPaintFlags(learnMoreLink.getPaintFlags() + Paint.UNDERLINE_TEXT_FLAG);
        getBinding().chainHostsLearnMoreLink.setOnClickListener((view) -> {
            handleLearnMoreClick(this, view);
        });

        setupGroupList(sharingGroup);

        // Share and Cancel only forward to the view model; this screen does not navigate or change
        // data itself.
        getBinding().shareGroup.setOnClickListener((view) -> {
            handleShareClick(this, view);
        });

        getBinding().cancelButton.setOnClickListener((view) -> {
            handleCancelClick(this, view);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Scoped to the activity, so this screen shares one view model instance with the other
        // sharing fragments in that activity.
        this.viewModel = new ViewModelProvider(activity).get(GroupSharingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false; the returned root is handed back for the fragment to
        // attach.
        this.binding = GroupSharingFragmentBinding.inflate(inflater, container, false);
        ConstraintLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so no view outlives the view lifecycle; any later getBinding call throws.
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

        // Runs after onCreateView has set the binding, so showShareConfirmation can reach the
        // views if the view model calls it from here.
        viewModel.updateFragmentView(this);
    }

    private final GroupSharingFragmentBinding getBinding() {
        GroupSharingFragmentBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        } else {
            return binding;
        }
    }

    /**
     * Handler for the learn-more link. Like the other handlers, it reads the view model field and
     * throws through the Kotlin helper if onCreate has not set it.
     */
    private static final void handleLearnMoreClick(SharingProgressFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }
        viewModel.onLearnMoreClicked();
    }

    private static final void handleShareClick(SharingProgressFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onShareClick();
    }

    private static final void handleCancelClick(SharingProgressFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            viewModel = null;
        }

        viewModel.onCancelClick();
    }
}
