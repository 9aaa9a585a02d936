/*
 * Shows a plan-comparison list in a RecyclerView made of two kinds of rows: section headers and
 * feature rows. getItemViewType turns the class of each item into a view type, 0 for a
 * FeatureHeaderItem and 1 for a FeatureComparisonItem. onCreateViewHolder uses that type to
 * inflate the matching binding and wrap it in a holder. onBindViewHolder then checks that the
 * holder and item kinds agree before binding. setItems replaces the whole contents and redraws
 * every row.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.host.holders.BaseItemHolder;
import app.host.holders.FeatureRowHolder;
import app.host.holders.TextRowHolder;

import app.ui.binding.PlanOverviewFeatureRowBinding;
import app.ui.binding.PlanOverviewFeatureHeaderBinding;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ComparisonAdapter extends RecyclerView.Adapter<BaseItemHolder<?>> {
    public static final Companion Companion = new Companion(null);

    /**
     * The adapter's own list. setItems refills it in place, so the same ArrayList object is kept
     * for the adapter's whole life.
     */
    private final ArrayList<FeatureItem> items;

    public ComparisonAdapter() {
        this.items = new ArrayList();
    }

    public BaseItemHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(parent.context)");
        BaseItemHolder<?> holder;
        // These two cases must stay in step with the values returned by getItemViewType; any other
        // view type throws IllegalArgumentException.
        switch(viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the item view itself when
                // the row is laid out.
                holder = (BaseItemHolder<?>)(new TextRowHolder(PlanOverviewFeatureHeaderBinding.inflate(layoutInflater, parent, false)));
                break;
            case 1:
                holder = (BaseItemHolder<?>)(new FeatureRowHolder(PlanOverviewFeatureRowBinding.inflate(layoutInflater, parent, false)));
                break;
            default:
                throw new IllegalArgumentException();
        }

        return holder;
    }

    public void onBindViewHolder(BaseItemHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "containers[position]");
        FeatureItem featureContainer = (FeatureItem)item;
        // A FeatureRowHolder may only receive a FeatureComparisonItem, and a TextRowHolder only a
        // FeatureHeaderItem; any other pairing falls through to the exception below.
        if (holder instanceof FeatureRowHolder && featureContainer instanceof FeatureComparisonItem) {
            ((FeatureRowHolder)holder).bind((FeatureComparisonItem)featureContainer, false);
        } else {
            if (!(holder instanceof TextRowHolder) || !(featureContainer instanceof FeatureHeaderItem)) {
                throw new IllegalArgumentException("Incorrect usage of this adapter class.");
            }

            ((TextRowHolder)holder).bind((FeatureHeaderItem)featureContainer, false);
        }

    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * For example, a FeatureHeaderItem at a position yields 0, and onCreateViewHolder then builds
     * a TextRowHolder for it. A FeatureItem of any other subclass throws instead of getting a
     * type.
     */
    public int getItemViewType(int position) {
        byte viewType;
        FeatureItem item = (FeatureItem)this.items.get(position);
        if (item instanceof FeatureHeaderItem) {
            viewType = 0;
        } else {
            if (!(item instanceof FeatureComparisonItem)) {
                throw new NoWhenBranchMatchedException();
            }

            viewType = 1;
        }

        return viewType;
    }

    /**
     * The list is cleared and refilled before notifyDataSetChanged, so the redraw reads the new
     * count and items. An empty list leaves zero rows, and a null argument throws. The elements
     * are copied into the adapter's list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public final void setItems(List<? extends FeatureItem> newFeatures) {
        Intrinsics.checkNotNullParameter(newFeatures, "newFeatures");
        this.items.clear();
        this.items.addAll(newFeatures);
        this.notifyDataSetChanged();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
