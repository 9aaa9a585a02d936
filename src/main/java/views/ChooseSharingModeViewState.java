package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for ChooseSharingModeView: each call is kept by its strategy and sent to the attached views. */
public class ChooseSharingModeViewState extends MvpViewState<ChooseSharingModeView> implements ChooseSharingModeView {

    @Override
    public void initView(String groupName, int hostsCount) {
        apply("initView", AddToEndSingleStrategy.class, view -> view.initView(groupName, hostsCount));
    }

    @Override
    public void showDoNotShareCredentialsInfoScreen() {
        apply("showDoNotShareCredentialsInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showDoNotShareCredentialsInfoScreen);
    }

    @Override
    public void showShareCredentialsInfoScreen() {
        apply("showShareCredentialsInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showShareCredentialsInfoScreen);
    }

    @Override
    public void showMultikeyInfoScreen() {
        apply("showMultikeyInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showMultikeyInfoScreen);
    }

    @Override
    public void finishFlow() {
        apply("finishFlow", OneExecutionStateStrategy.class, ChooseSharingModeView::finishFlow);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<ChooseSharingModeView> call) {
        ViewCommand<ChooseSharingModeView> command = new ViewCommand<ChooseSharingModeView>(tag, strategy) {
            @Override
            public void apply(ChooseSharingModeView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ChooseSharingModeView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
