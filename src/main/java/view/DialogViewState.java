package view;

import app.account.view.DialogView2;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import views.CommandViewState;

/** Moxy view state for DialogView2 (the change-e-mail screen drives it). */
public class DialogViewState extends CommandViewState<DialogView2> implements DialogView2 {

    @Override
    public void initView() {
        send(new ViewCommand<DialogView2>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DialogView2 view) {
                view.initView();
            }
        });
    }

    @Override
    public void showProgress() {
        apply("showProgress", OneExecutionStateStrategy.class, DialogView2::showProgress);
    }

    @Override
    public void showEmptyState() {
        apply("showEmptyState", OneExecutionStateStrategy.class, DialogView2::showEmptyState);
    }

    @Override
    public void showInfoMessage(String message) {
        apply("showInfoMessage", OneExecutionStateStrategy.class, view -> view.showInfoMessage(message));
    }

    @Override
    public void showTitle(String title) {
        send(new ViewCommand<DialogView2>("showTitle", AddToEndSingleStrategy.class) {
            @Override
            public void apply(DialogView2 view) {
                view.showTitle(title);
            }
        });
    }

    @Override
    public void finishWithSuccess() {
        send(new ViewCommand<DialogView2>("finishWithSuccess", OneExecutionStateStrategy.class) {
            @Override
            public void apply(DialogView2 view) {
                view.finishWithSuccess();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        apply("showProgressDialog", OneExecutionStateStrategy.class, DialogView2::showProgressDialog);
    }

    @Override
    public void showConfirmDialog(String message, String title) {
        apply("showConfirmDialog", OneExecutionStateStrategy.class, view -> view.showConfirmDialog(message, title));
    }

    @Override
    public void hideProgressDialog() {
        apply("hideProgressDialog", OneExecutionStateStrategy.class, DialogView2::hideProgressDialog);
    }

    @Override
    public void showWarningMessage(String message) {
        apply("showWarningMessage", OneExecutionStateStrategy.class, view -> view.showWarningMessage(message));
    }
}
