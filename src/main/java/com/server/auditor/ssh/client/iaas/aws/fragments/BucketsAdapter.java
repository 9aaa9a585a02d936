/*
 * RecyclerView adapter that lists S3 buckets as cards and can also show header rows. Each
 * BucketItem wraps a HostBucketWrapper: its view type is 1 when a wrapper is present and -1 when
 * not, and onCreateViewHolder uses that value to choose between a header holder and a bucket card.
 * The owner fills the list returned by getItems directly and must call a notify method afterwards,
 * because the adapter does not watch that list. Bucket cards report clicks to the
 * ItemEventListener passed in at construction.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.host.holders.BaseItemHolder;
import app.host.holders.FlippableItemHolder;
import app.host.holders.TitledViewHolder;

import com.amazonaws.services.s3.model.Bucket;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;

import app.ui.binding.BucketsRecyclerItemBinding;

import app.database.ItemEventListener;

import java.util.ArrayList;
import java.util.List;

public final class BucketsAdapter
        extends RecyclerView.Adapter<BaseItemHolder<BucketsAdapter.BucketItem>> {

    public static final Companion Companion = new Companion();

    private final ItemEventListener interactListener;
    /**
     * Mutable backing list exposed through getItems; an index here is the adapter position used in
     * onBindViewHolder.
     */
    private final List<BucketItem> items = new ArrayList<>();

    public BucketsAdapter(ItemEventListener eventListener) {
        interactListener = eventListener;
    }

    @Override
    public BaseItemHolder<BucketItem> onCreateViewHolder(ViewGroup parent, int position) {
        // The second argument receives the value from getItemViewType, so -1 here means a header
        // item, not a list position.
        if (position == -1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            BucketsRecyclerItemBinding binding = BucketsRecyclerItemBinding.inflate(layoutInflater, parent, false);
            return new BucketViewHolder(binding, interactListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<BucketItem> holder, int position) {
        // false is passed for every row, so holders always draw the single-selection state.
        holder.bind(items.get(position), false);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final List<BucketItem> getItems() {
        return items;
    }

    public static final class HeaderViewHolder
            extends TitledViewHolder<BucketItem> {
        
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(
                BucketsAdapter.BucketItem item,
                boolean inMultiple) {
            // A null item clears the header text instead of throwing.
            getHeaderView().setText(item != null ? item.getTitle() : null);
        }
    }

    public static final class BucketViewHolder
            extends FlippableItemHolder<BucketItem> {
        
        private final BucketsRecyclerItemBinding binding;

        public BucketViewHolder(
                BucketsRecyclerItemBinding binding,
                ItemEventListener interactListener) {
            super(binding.getRoot(), interactListener);
            this.binding = binding;
        }

        @Override
        protected void bindContent(
                BucketsAdapter.BucketItem item,
                boolean inMultipleMode) {
            TextView headerText = binding.headerText;

            String name = null;
            // Walks from wrapper to connection to bucket with a null check at each step, so a
            // missing link at any level sets the card title to null instead of throwing.
            HostBucketWrapper wrapper = item != null ? item.getWrapper() : null;
            SftpFragment.S3Connection s3Connection = wrapper != null ? wrapper.getS3Connection() : null;
            Bucket bucket = s3Connection != null ? s3Connection.getBucket() : null;

            if (bucket != null) {
                name = bucket.getName();
            }
            headerText.setText(name);
        }
    }

    /**
     * Pairs a bucket wrapper with an optional title; the wrapper alone decides which row layout is
     * used.
     */
    public static final class BucketItem {
        
        private String title;
        private HostBucketWrapper wrapper;

        public BucketItem(HostBucketWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public final String getTitle() {
            return title;
        }

        public final HostBucketWrapper getWrapper() {
            return wrapper;
        }

        // Items without a wrapper are shown as section headers (view type -1).
        public final int getViewType() {
            return wrapper != null ? 1 : -1;
        }
    }

    /**
     * Empty holder with a private constructor, reachable only through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
