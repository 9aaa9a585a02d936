package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for MultikeyUnavailableInfoView: each call is kept by its strategy and sent to the attached views. */
public class MultikeyUnavailableInfoViewState extends MvpViewState<MultikeyUnavailableInfoView> implements MultikeyUnavailableInfoView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, MultikeyUnavailableInfoView::initView);
    }

    @Override
    public void showLearnMoreScreen() {
        apply("showLearnMoreScreen", OneExecutionStateStrategy.class, MultikeyUnavailableInfoView::showLearnMoreScreen);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<MultikeyUnavailableInfoView> call) {
        ViewCommand<MultikeyUnavailableInfoView> command = new ViewCommand<MultikeyUnavailableInfoView>(tag, strategy) {
            @Override
            public void apply(MultikeyUnavailableInfoView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MultikeyUnavailableInfoView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
