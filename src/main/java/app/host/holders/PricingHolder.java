/*
 * Binds a plan pricing card: yearly, monthly and annual prices formatted with the item's currency
 * symbol, plus a recommended label and a discount label. The two buy buttons are wired once in the
 * constructor to the supplied callbacks. Those callbacks take no arguments, so they do not depend
 * on which item was bound.
 */
package app.host.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.billing.ProPlanOverviewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.PriceFormatter;

import app.ui.binding.ProPlanOverviewBinding;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PricingHolder extends BaseItemHolder<ProPlanOverviewModel> {
    private final ProPlanOverviewBinding binding;
    private final Function0<Unit> monthlyClickListener;
    private final Function0<Unit> yearlyClickListener;

    public PricingHolder(ProPlanOverviewBinding binding, Function0<Unit> onBuyMonthlyButtonClick, Function0<Unit> onBuyYearlyButtonClick) {
        super(binding.getRoot());
        this.binding = binding;
        this.monthlyClickListener = onBuyMonthlyButtonClick;
        this.yearlyClickListener = onBuyYearlyButtonClick;
        binding.buyYearlyButton.setOnClickListener(view -> onBuyYearlyClicked(view));
        binding.buyMonthlyButton.setOnClickListener(view -> onBuyMonthlyClicked(view));
    }

    private void onBuyYearlyClicked(View view) {
        this.yearlyClickListener.invoke();
    }

    private void onBuyMonthlyClicked(View it) {
        this.monthlyClickListener.invoke();
    }

    @Override
    public void bind(ProPlanOverviewModel item, boolean isSelected) {
        Context context = this.binding.getRoot().getContext();
        String yearlyPrice = PriceFormatter.instance.format(item.getCurrencySymbol(), item.getYearlyPrice());
        // The formatted price is placed into the price_per_year string; the monthly button below
        // uses price_per_month the same way.
        this.binding.buyYearlyButton.setText(context.getString(R.string.price_per_year, yearlyPrice));
        String monthlyPrice = PriceFormatter.instance.format(item.getCurrencySymbol(), item.getMonthlyPrice());
        this.binding.buyMonthlyButton.setText(context.getString(R.string.price_per_month, monthlyPrice));
        String annuallyPrice = PriceFormatter.instance.format(item.getCurrencySymbol(), item.getAnnuallyPrice());
        TextView tvAnnuallyPrice = this.binding.annuallyPrice;
        // annuallyPrice can be null in the binding, so it is set only when present.
        if (tvAnnuallyPrice != null) {
            tvAnnuallyPrice.setText(annuallyPrice);
        }
        View view = this.binding.recommendedLabel;
        view.setVisibility(item.getShowRecommendedLabel() ? View.VISIBLE : View.GONE);
        // The discount text is set even when it will be hidden: 0 percent fills the text and then
        // the label is GONE, while 15 shows it.
        this.binding.discountLabel.setText(context.getString(R.string.discount_label, Integer.valueOf(item.getDiscountPercent())));
        View view2 = this.binding.discountLabel;
        view2.setVisibility(item.getDiscountPercent() > 0 ? View.VISIBLE : View.GONE);
    }
}
