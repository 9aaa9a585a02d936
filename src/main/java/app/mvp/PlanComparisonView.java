package app.mvp;

import app.billing.FeatureItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The strategy annotations here decide what is replayed. One-execution calls are delivered once;
 * add-to-end-single calls replay their latest arguments. PlanComparisonViewState has to use the same
 * strategy for each method.
 */
public interface PlanComparisonView extends MvpView {

    @OneExecution
    void showSignUp();

    @AddToEndSingle
    void updateFeatureComparisonAnnuallyPriceLabel(String monthlyPrice, String annuallyPrice);

    @OneExecution
    void tryToObtainPlanFeatureComparisonList();

    @AddToEndSingle
    void updateContentLoadingProgress(boolean visible);

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateBack();

    @AddToEndSingle
    void updatePlanFeatureComparisonListVisibility(boolean visible);

    @AddToEndSingle
    void updatePlanFeatureComparisonList(List<? extends FeatureItem> featureItems);

}
