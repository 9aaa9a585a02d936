package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for ShareCredentialsView: each call is kept by its strategy and sent to the attached views. */
public class ShareCredentialsViewState extends MvpViewState<ShareCredentialsView> implements ShareCredentialsView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, ShareCredentialsView::initView);
    }

    @Override
    public void startSharingProcess() {
        apply("startSharingProcess", OneExecutionStateStrategy.class, ShareCredentialsView::startSharingProcess);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<ShareCredentialsView> call) {
        ViewCommand<ShareCredentialsView> command = new ViewCommand<ShareCredentialsView>(tag, strategy) {
            @Override
            public void apply(ShareCredentialsView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ShareCredentialsView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
