/*
 * Only initViews and setSaveKeyButtonEnabled are kept by tag for re-attach; every other call,
 * progress and error messages included, is one-shot and is not replayed after it is delivered.
 */
package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view state for KeyEditView: each call is queued under its strategy, forwarded to every
 * attached view, then settled, so a view attached later still gets what it missed.
 */
public class KeyEditViewState extends MvpViewState<KeyEditView> implements KeyEditView {

    /**
     * Wraps the call in a command so that Moxy's strategy, not this class, decides whether the
     * call is kept for views that attach later.
     */
    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<KeyEditView> call) {
        ViewCommand<KeyEditView> command = new ViewCommand<KeyEditView>(tag, strategy) {
            @Override
            public void apply(KeyEditView view) {
                call.accept(view);
            }
        };
        viewCommands.beforeApply(command);
        // With no view attached, the command queued by beforeApply stays and is applied when a
        // view attaches.
        if (hasNotView()) {
            return;
        }
        for (KeyEditView view : views) {
            // Calls the consumer directly, which has the same effect as command.apply because that
            // method only forwards to the consumer.
            call.accept(view);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Progress calls are one-shot, so a view attached after showProgress was delivered does
        // not receive it again.
        apply("showProgress", OneExecutionStateStrategy.class, KeyEditView::showProgress);
    }

    @Override
    public void showKeyCopied() {
        apply("showKeyCopied", OneExecutionStateStrategy.class, KeyEditView::showKeyCopied);
    }

    @Override
    public void hideProgress() {
        apply("hideProgress", OneExecutionStateStrategy.class, KeyEditView::hideProgress);
    }

    @Override
    public void showSaveError() {
        apply("showSaveError", OneExecutionStateStrategy.class, KeyEditView::showSaveError);
    }

    @Override
    public void closeScreen() {
        apply("closeScreen", OneExecutionStateStrategy.class, KeyEditView::closeScreen);
    }

    @Override
    public void initViews() {
        // Kept by tag, so a re-created view runs its setup again.
        apply("initViews", AddToEndSingleTagStrategy.class, KeyEditView::initViews);
    }

    @Override
    public void showErrorEmptyAlias() {
        apply("showErrorEmptyAlias", OneExecutionStateStrategy.class, KeyEditView::showErrorEmptyAlias);
    }

    @Override
    public void setSaveKeyButtonEnabled(boolean enabled) {
        // Kept by tag, so only the last value is replayed: calls with true and then false leave a
        // re-attached view with the button disabled.
        apply("setSaveKeyButtonEnabled", AddToEndSingleTagStrategy.class, view -> view.setSaveKeyButtonEnabled(enabled));
    }

    @Override
    public void exitScreen() {
        apply("exitScreen", OneExecutionStateStrategy.class, KeyEditView::exitScreen);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Unlike the save button, this visibility flag is one-shot and is not restored on
        // re-attach.
        apply("setProgressVisible", OneExecutionStateStrategy.class, view -> view.setProgressVisible(visible));
    }

    @Override
    public void showNotSupportedError() {
        apply("showNotSupportedError", OneExecutionStateStrategy.class, KeyEditView::showNotSupportedError);
    }

    @Override
    public void openDocumentationLink() {
        apply("openDocumentationLink", OneExecutionStateStrategy.class, KeyEditView::openDocumentationLink);
    }
}
