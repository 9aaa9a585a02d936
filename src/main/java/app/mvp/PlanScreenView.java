package app.mvp;

import app.billing.ComparisonRow;
import app.billing.FeatureItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Add-to-end-single methods hold display state: the latest call is replayed when the view attaches
 * again.
 */
public interface PlanScreenView extends MvpView {

    @OneExecution
    void showRetry();

    @AddToEndSingle
    void showHeader(String headerText, String buttonText);

    @AddToEndSingle
    void showPlanTitle(String title, String state);

    @AddToEndSingle
    void showDiscount(String discountText, String discountSubText);

    @AddToEndSingle
    void showPriceSummary(String priceSummary, String upgradeCredit);

    @AddToEndSingle
    void showTrialLabel(String label, String subLabel);

    @AddToEndSingle
    void setTrialBannerVisible(boolean visible);

    @AddToEndSingle
    void showAnnualPrice(String price, String packagePrice);

    @AddToEndSingle
    void showFeatureList(List<? extends FeatureItem> features);

    @AddToEndSingle
    void showMonthlyPrice(String price, String promo);

    @AddToEndSingle
    void showFootnote(String footnote, String footnoteStrike);

    @AddToEndSingle
    void showSubtitle(String subtitle, String buttonText);

    @AddToEndSingle
    void setProgressVisible(boolean visible);

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void setRenewBannerVisible(boolean visible);

    /**
     * Only the last step value is kept and replayed, as with the other add-to-end-single calls.
     */
    @AddToEndSingle
    void showStep(int step);

    @AddToEndSingle
    void setDividerVisible(boolean visible);

    @AddToEndSingle
    void setFooterVisible(boolean visible);

    @AddToEndSingle
    void showIcon(int icon);

    @AddToEndSingle
    void showComparisonRows(List<? extends ComparisonRow> items);

    /**
     * Takes a resource id.
     */
    @AddToEndSingle
    void showBadge(int badgeResId);

    /**
     * Loading, retry, fetch and back calls are one-execution events. A recreated view gets no
     * loading or retry state back from them; it has to be driven again.
     */
    @OneExecution
    void showLoading();

    @OneExecution
    void hideLoading();

    @AddToEndSingle
    void setFeatureListVisible(boolean visible);

    /**
     * One-execution, so recreating the view does not ask for the features again.
     */
    @OneExecution
    void obtainPlanFeatures();

    @OneExecution
    void navigateBack();

    @OneExecution
    void hideRetry();
}
