/*
 * Fills a plan comparison header row with its title and the hobby and pro plan labels from the
 * item; the selection flag is not used.
 */
package app.host.holders;

import app.billing.FeatureHeaderItem;

import app.ui.binding.PlanOverviewFeatureHeaderBinding;

public final class TextRowHolder extends BaseItemHolder<FeatureHeaderItem> {
    private final PlanOverviewFeatureHeaderBinding binding;

    public TextRowHolder(PlanOverviewFeatureHeaderBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
    }

    @Override
    public void bind(FeatureHeaderItem item, boolean isSelected) {
        binding.title.setText(item.getTitle());
        binding.hobbyPlanLabel.setText(item.getHobbyPlanLabel());
        binding.proPlanLabel.setText(item.getProPlanLabel());
    }
}
