/*
 * Gives typed access to the ten children of the move_host_chains_for_sharing_layout view tree: two
 * RecyclerViews, two buttons, four text views, a scroll container and a divider. inflate creates
 * the tree and passes the new root to bind, which can also be called on a tree inflated elsewhere.
 * All ten children are required. bind looks them up by id in a fixed order and either returns a
 * binding whose fields are all non-null or throws a NullPointerException naming the first id it
 * did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * A view binding for the move host chains for sharing layout.
 * <p>
 * Binds the views of the layout resource
 * res/layout/move_host_chains_for_sharing_layout.xml
 */
@SuppressWarnings("ALL")
public final class MoveHostChainsForSharingLayoutBinding {
    /**
     * Root of the bound tree, returned by getRoot; it must be a ConstraintLayout because bind
     * casts to that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final RecyclerView groupListView;

    @NonNull
    public final RecyclerView hostsListView;

    @NonNull
    public final MaterialButton moveAndShareButton;

    @NonNull
    public final AppCompatTextView moveChainHostsMessageView;

    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final AppCompatTextView shareMessageView;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Private, so the only way to get an instance is through bind, after every lookup has
     * succeeded.
     */
    private MoveHostChainsForSharingLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bottomDivider, @NonNull MaterialButton cancelButton,
            @NonNull RecyclerView groupListView, @NonNull RecyclerView hostsListView,
            @NonNull MaterialButton moveAndShareButton,
            @NonNull AppCompatTextView moveChainHostsMessageView,
            @NonNull NestedScrollView scrollContent,
            @NonNull AppCompatTextView shareMessageView, @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.cancelButton = cancelButton;
        this.groupListView = groupListView;
        this.hostsListView = hostsListView;
        this.moveAndShareButton = moveAndShareButton;
        this.moveChainHostsMessageView = moveChainHostsMessageView;
        this.scrollContent = scrollContent;
        this.shareMessageView = shareMessageView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes false to the inflater so that it returns the new root instead of parent, which bind
     * needs. parent is still given so that matching layout params are created. Attaching is then
     * done by hand, which needs a non-null parent.
     */
    @NonNull
    public static MoveHostChainsForSharingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.move_host_chains_for_sharing_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoveHostChainsForSharingLayoutBinding bind(@NonNull View rootView) {
        // Set before each lookup to the id being searched. A null result breaks out of the labeled
        // block, and the throw reports this id.
        int id;
        missingId: {
            // Lookups run in field order. If the divider and the cancel button are both missing,
            // only bottom_divider is reported.
            id = R.id.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.group_list_view;
            RecyclerView groupListView = ViewBindings.findChildViewById(rootView, id);
            if (groupListView == null) {
                break missingId;
            }

            id = R.id.hosts_list_view;
            RecyclerView hostsListView = ViewBindings.findChildViewById(rootView, id);
            if (hostsListView == null) {
                break missingId;
            }

            id = R.id.move_and_share_button;
            MaterialButton moveAndShareButton = ViewBindings.findChildViewById(rootView, id);
            if (moveAndShareButton == null) {
                break missingId;
            }

            id = R.id.move_chain_hosts_message_view;
            AppCompatTextView moveChainHostsMessageView = ViewBindings.findChildViewById(rootView, id);
            if (moveChainHostsMessageView == null) {
                break missingId;
            }

            id = R.id.scroll_content;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.share_message_view;
            AppCompatTextView shareMessageView = ViewBindings.findChildViewById(rootView, id);
            if (shareMessageView == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view. The cast throws ClassCastException
            // if the layout root is not a ConstraintLayout.
            return new MoveHostChainsForSharingLayoutBinding((ConstraintLayout) rootView,
                    bottomDivider,
                    cancelButton,
                    groupListView,
                    hostsListView,
                    moveAndShareButton,
                    moveChainHostsMessageView,
                    scrollContent,
                    shareMessageView,
                    subtitleText,
                    titleText);
        }
        // Converts the numeric id to its full resource name, so the exception message says which
        // required view was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
