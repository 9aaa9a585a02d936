package app.host.holders;

import android.view.View;

import app.billing.PlaceholderPlanItem;
import app.ui.binding.HobbyPlanOverviewPageBinding;

import gk.a_2;

import vj.f0_2;

public final class DowngradeViewHolder extends BaseItemHolder<PlaceholderPlanItem> {
    private final a_2<f0_2> onDowngradeButtonClick;
    private final HobbyPlanOverviewPageBinding binding;

    public DowngradeViewHolder(HobbyPlanOverviewPageBinding binding, a_2<f0_2> onDowngradeButtonClick) {
        super(binding.getRoot());
        this.binding = binding;
        this.onDowngradeButtonClick = onDowngradeButtonClick;
        // A click only invokes the callback given here. The holder keeps no state of its own to
        // update.
        binding.downgradeButton.setOnClickListener(v -> onDowngradeClick(this, v));
    }

    private static final void onDowngradeClick(DowngradeViewHolder holder, View it) {
        holder.onDowngradeButtonClick.invoke();
    }

    /**
     * Neither the item nor the flag is read. The page shows only what the layout holds.
     */
    @Override
    public void bind(PlaceholderPlanItem item, boolean z) {
    }
}
