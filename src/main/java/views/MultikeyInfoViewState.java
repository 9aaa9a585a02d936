package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for MultikeyInfoView: each call is kept by its strategy and sent to the attached views. */
public class MultikeyInfoViewState extends MvpViewState<MultikeyInfoView> implements MultikeyInfoView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, MultikeyInfoView::initView);
    }

    @Override
    public void startSharingProcess() {
        apply("startSharingProcess", OneExecutionStateStrategy.class, MultikeyInfoView::startSharingProcess);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<MultikeyInfoView> call) {
        ViewCommand<MultikeyInfoView> command = new ViewCommand<MultikeyInfoView>(tag, strategy) {
            @Override
            public void apply(MultikeyInfoView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MultikeyInfoView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
