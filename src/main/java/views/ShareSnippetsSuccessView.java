package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** Sharing snippets or packages, then its success (ShareSnippetsSuccess), driven by ShareSnippetsSuccessPresenter. */
public interface ShareSnippetsSuccessView extends MvpView {

    @AddToEndSingle
    void initViews();

    @AddToEndSingle
    void showCheckImage();

    @AddToEndSingle
    void updateTitleSuccess();

    @OneExecution
    void navigateDone();
}
