/*
 * Moxy view contract for the plan overview screen; the presenter drives it through price labels,
 * visibility and discount updates, page lists, and purchase and restore events.
 */
package app.mvp;

import app.billing.ComparisonRow;
import app.billing.FeatureItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The plan overview screen (AbstractPlanOverviewFragment). Add-to-end-single methods hold display
 * state: the latest call is replayed when the view attaches again; one-execution ones are events.
 */
public interface PlanScreenView extends MvpView {

    /**
     * Label/price pairs come in separate variants for static, static horizontal and footer
     * layouts; each has its own tag, so updating one does not replace the replayed state of
     * another.
     */
    @AddToEndSingle
    void updateStaticHorizontalBuyYearlyButtonLabel(String label, String price);

    @AddToEndSingle
    void updateFooterCardVisibility(boolean visible);

    @AddToEndSingle
    void updateFeatureComparisonAnnuallyPriceLabel(String label, String price);

    /**
     * A purchase requested before the view attaches runs once on attach and is not started again
     * on later re-attaches.
     */
    @OneExecution
    void buyMonthlySubscription();

    @AddToEndSingle
    void updateStaticAnnuallyPriceLabel(String label, String price);

    @OneExecution
    void tryToObtainPlanFeatureComparisonList();

    @AddToEndSingle
    void updateStaticDiscountLabelVisibility(boolean visible);

    @AddToEndSingle
    void updateFooterBuyMonthlyButtonLabel(String label, String price);

    /**
     * Value and visibility are separate replayed calls, so hiding the footer discount label does
     * not discard the last discount sent.
     */
    @AddToEndSingle
    void updateFooterDiscountLabel(int discount);

    @OneExecution
    void showRestoreRequiredAlert();

    @OneExecution
    void showRestoreSubscriptionErrorMessage();

    @OneExecution
    void buyYearlySubscription();

    @AddToEndSingle
    void updateStaticHorizontalAnnuallyPriceLabel(String label, String price);

    @AddToEndSingle
    void updateContentLoadingProgress(boolean visible);

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void updateFooterDiscountLabelVisibility(boolean visible);

    @AddToEndSingle
    void updateStaticHorizontalBuyMonthlyButtonLabel(String label, String price);

    /**
     * An event rather than state, so a restore is not repeated when the screen is recreated.
     */
    @OneExecution
    void restoreSubscription();

    /**
     * Only the latest list of pages is kept for replay; pages from earlier calls are dropped.
     */
    @AddToEndSingle
    void updatePlanOverviewPages(List<? extends ComparisonRow> pages);

    @AddToEndSingle
    void updateStaticBuyYearlyButtonLabel(String label, String price);

    @AddToEndSingle
    void updateStaticHorizontalDiscountLabel(int discount);

    @AddToEndSingle
    void updatePlanFeatureComparisonListVisibility(boolean visible);

    @AddToEndSingle
    void updateFooterBuyYearlyButtonLabel(String label, String price);

    @AddToEndSingle
    void updateStaticBuyMonthlyButtonLabel(String label, String price);

    @AddToEndSingle
    void updateStaticDiscountLabel(int discount);

    @AddToEndSingle
    void updateStaticHorizontalDiscountLabelVisibility(boolean visible);

    @AddToEndSingle
    void updatePlanFeatureComparisonList(List<? extends FeatureItem> items);
}
