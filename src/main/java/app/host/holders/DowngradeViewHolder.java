/*
 * Holds a plan page whose downgrade button calls the no-argument callback given at construction.
 * Binding ignores the PlaceholderPlanItem, so the page looks the same for every item.
 */
package app.host.holders;

import android.view.View;

import app.billing.PlaceholderPlanItem;
import app.ui.binding.HobbyPlanOverviewPageBinding;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DowngradeViewHolder extends BaseItemHolder<PlaceholderPlanItem> {
    private final Function0<Unit> onDowngradeButtonClick;
    private final HobbyPlanOverviewPageBinding binding;

    public DowngradeViewHolder(HobbyPlanOverviewPageBinding binding, Function0<Unit> onDowngradeButtonClick) {
        super(binding.getRoot());
        this.binding = binding;
        this.onDowngradeButtonClick = onDowngradeButtonClick;
        // The tap goes through the stored field, so the callback is fixed for the holder's
        // lifetime and is not swapped on rebind.
        binding.downgradeButton.setOnClickListener(v -> onDowngradeClick(this, v));
    }

    private static final void onDowngradeClick(DowngradeViewHolder holder, View it) {
        holder.onDowngradeButtonClick.invoke();
    }

    @Override
    public void bind(PlaceholderPlanItem item, boolean z) {
    }
}
