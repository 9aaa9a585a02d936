/*
 * Shows a list of feature rows in a RecyclerView, where each FeatureItem decides its own row kind
 * from which of its texts are set. getItemViewType asks the item for that kind, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands the item to that holder's
 * bind. setItems replaces the whole list and redraws every row. It must be called before the list
 * is shown, because the count and type lookups read the list directly.
 */
package com.server.auditor.ssh.client.navigation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.List;

public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder> {

    /**
     * Base holder for all rows; each row kind fills its own views from a FeatureItem in bind.
     */
    public static abstract class FeatureViewHolder extends RecyclerView.ViewHolder {

        FeatureViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(FeatureItem item);
    }

    public static class PremiumFeatureViewHolder extends FeatureViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView checkerIcon;

        public PremiumFeatureViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            checkerIcon = itemView.findViewById(R.id.checker_icon);
        }

        @Override
        protected void bind(FeatureItem item) {
            titleView.setText(item.getTitle());
            subtitleView.setText(item.getSubtitle());
            // The checked flag only swaps the circle icon between the filled drawable and the gray
            // one.
            if (item.isChecked()) {
                checkerIcon.setImageResource(R.drawable.ic_checker_circle);
            } else {
                checkerIcon.setImageResource(R.drawable.ic_checker_circle_gray);
            }
        }
    }

    public static class RegularFeatureViewHolder extends FeatureViewHolder {

        public RegularFeatureViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(FeatureItem item) {

        }
    }

    public static class HeaderViewHolder extends FeatureViewHolder {
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Header rows look up the platform text1 id, so the header layout must contain a
            // TextView with that id.
            titleView = itemView.findViewById(android.R.id.text1);
        }

        @Override
        protected void bind(FeatureItem item) {
            titleView.setText(item.getHeaderText());
        }
    }

    /**
     * Stays null until setItems is called; the adapter keeps the caller's list reference and does
     * not copy it.
     */
    private List<FeatureItem> items;

    public FeaturesAdapter() {
        super();
        // Declares stable ids; getItemId takes each id from the row position.
        setHasStableIds(true);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View headersView = layoutInflater.inflate(R.layout.header_features, parent, false);
        // Any view type other than regular or premium, including the header's -1, gets a
        // HeaderViewHolder on the header layout.
        if (viewType == FeatureItem.REGULAR_ITEM) {
            View regularItem = layoutInflater.inflate(R.layout.regular_feature_item_layout, parent, false);
            return new RegularFeatureViewHolder(regularItem);
        } else if (viewType == FeatureItem.PREMIUM_ITEM) {
            View premiumItem = layoutInflater.inflate(R.layout.premium_feature_item_layout, parent, false);
            return new PremiumFeatureViewHolder(premiumItem);
        } else {
            return new HeaderViewHolder(headersView);
        }
    }

    public void setItems(List<FeatureItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        final FeatureItem featureItem = items.get(position);
        holder.bind(featureItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final class FeatureItem {
        /**
         * These are the row kinds returned by getType and compared in onCreateViewHolder. They are
         * private to this class but still readable from the enclosing adapter.
         */
        private static final int HEADER_ITEM = -1;
        private static final int REGULAR_ITEM = 0;
        private static final int PREMIUM_ITEM = 1;

        private String title;
        private String subtitle;
        private String headerText;
        private boolean checked;

        /**
         * An empty item has no texts, so getType classes it as a regular row.
         */
        public static FeatureItem createEmpty() {
            return new FeatureItem();
        }

        public static FeatureItem createHeader(String text) {
            FeatureItem result = new FeatureItem();
            result.headerText = text;
            return result;
        }

        public static FeatureItem createItem(String title, String subtitle, boolean checked) {
            FeatureItem result = new FeatureItem();
            result.title = title;
            result.subtitle = subtitle;
            result.checked = checked;
            return result;
        }

        public int getType() {
            // Header text takes precedence over everything else, and a premium row needs both
            // title and subtitle non-empty. For example, createItem("A", "", true) has an empty
            // subtitle, so it is shown with the regular layout.
            if (!TextUtils.isEmpty(headerText)) {
                return HEADER_ITEM;
            } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
                return PREMIUM_ITEM;
            } else {
                return REGULAR_ITEM;
            }
        }

        private FeatureItem() {
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getHeaderText() {
            return headerText;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
