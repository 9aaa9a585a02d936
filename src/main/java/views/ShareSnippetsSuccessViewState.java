/*
 * Moxy view state for ShareSnippetsSuccessView. Its three setup calls each have their own tag, so
 * a view that attaches later replays the latest of each.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for ShareSnippetsSuccessView. */
public class ShareSnippetsSuccessViewState extends CommandViewState<ShareSnippetsSuccessView> implements ShareSnippetsSuccessView {

    @Override
    public void initViews() {
        apply("initViews", AddToEndSingleTagStrategy.class, ShareSnippetsSuccessView::initViews);
    }

    @Override
    public void showCheckImage() {
        apply("showCheckImage", AddToEndSingleTagStrategy.class, ShareSnippetsSuccessView::showCheckImage);
    }

    @Override
    public void updateTitleSuccess() {
        apply("updateTitleSuccess", AddToEndSingleTagStrategy.class, ShareSnippetsSuccessView::updateTitleSuccess);
    }

    /**
     * Under one-execution, finishing the flow is not replayed to a view that attaches after it
     * ran.
     */
    @Override
    public void navigateDone() {
        apply("navigateDone", OneExecutionStateStrategy.class, ShareSnippetsSuccessView::navigateDone);
    }
}
