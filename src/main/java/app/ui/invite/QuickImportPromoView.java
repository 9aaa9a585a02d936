/*
 * Declares the Moxy view calls for a quick-import promo screen. initView is kept for replay to
 * views that attach later, while promo messages, showing or hiding the screen, and setting a
 * ProgressButton state are each delivered once.
 */
package app.ui.invite;

import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter;
import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface QuickImportPromoView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showPromoAction(QuickImportDesktopPromoScreenPresenter.PromoMessage promoMessage);

    @OneExecution
    void showPromoScreen();

    @OneExecution
    void hidePromoScreen();

    @OneExecution
    void showButtonState(ProgressButton.ProgressButtonState stateIdle);

    @OneExecution
    void hideButtonState(ProgressButton.ProgressButtonState stateIdle);

}
