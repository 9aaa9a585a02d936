/*
 * Binds the known-hosts list layout: an empty-view container, a recycler, a search hint and a
 * swipe-refresh wrapper. inflate attaches the layout straight into the given parent and then binds
 * the parent itself. As a result, the binding's root is the caller's container, not a view created
 * by inflation.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewFinder;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;

public final class KnownHostsRecyclerBinding {
    private final View rootView;

    @NonNull
    public final FrameLayout emptyViewContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView searchHint;

    @NonNull
    public final MultiSwipeRefreshLayout swipeRefreshLayout;

    private KnownHostsRecyclerBinding(View rootView, FrameLayout emptyViewContainer,
            RecyclerView recyclerView, TextView searchHint,
            MultiSwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.emptyViewContainer = emptyViewContainer;
        this.recyclerView = recyclerView;
        this.searchHint = searchHint;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static KnownHostsRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root) {
        // The @NonNull annotation is not enforced at runtime, so a null parent is rejected
        // explicitly before inflating.
        if (root == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null root attaches the inflated views to root and
        // returns root. The result is therefore ignored, and root itself is passed to bind.
        inflater.inflate(R.layout.known_hosts_recycler_fragment, root);
        return bind(root);
    }

    @NonNull
    public static KnownHostsRecyclerBinding bind(@NonNull View rootView) {
        int id;
        // No cast is applied to the root, so any View type is accepted. The first of the four ids
        // not found ends the search and is named in the exception.
        missingId: {
            id = R.id.empty_view_container;
            FrameLayout emptyViewContainer = ViewFinder.findChildView(rootView, id);
            if (emptyViewContainer == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewFinder.findChildView(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_hint;
            TextView searchHint = ViewFinder.findChildView(rootView, id);
            if (searchHint == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            MultiSwipeRefreshLayout swipeRefreshLayout = ViewFinder.findChildView(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            return new KnownHostsRecyclerBinding(rootView, emptyViewContainer, recyclerView,
                    searchHint, swipeRefreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
