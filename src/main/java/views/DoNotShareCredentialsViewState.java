package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for DoNotShareCredentialsView: each call is kept by its strategy and sent to the attached views. */
public class DoNotShareCredentialsViewState extends MvpViewState<DoNotShareCredentialsView> implements DoNotShareCredentialsView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, DoNotShareCredentialsView::initView);
    }

    @Override
    public void startSharingProcess() {
        apply("startSharingProcess", OneExecutionStateStrategy.class, DoNotShareCredentialsView::startSharingProcess);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<DoNotShareCredentialsView> call) {
        ViewCommand<DoNotShareCredentialsView> command = new ViewCommand<DoNotShareCredentialsView>(tag, strategy) {
            @Override
            public void apply(DoNotShareCredentialsView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DoNotShareCredentialsView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
