package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/** Moxy view state for SuccessCredentialsSharingView: each call is kept by its strategy and sent to the attached views. */
public class SuccessCredentialsSharingViewState extends MvpViewState<SuccessCredentialsSharingView> implements SuccessCredentialsSharingView {

    @Override
    public void initView(String groupName, int hostsCount) {
        apply("initView", AddToEndSingleStrategy.class, view -> view.initView(groupName, hostsCount));
    }

    @Override
    public void setUIForSharedMode(String groupName) {
        apply("setUIForSharedMode", AddToEndSingleStrategy.class, view -> view.setUIForSharedMode(groupName));
    }

    @Override
    public void setUIForNoSharedMode(String groupName) {
        apply("setUIForNoSharedMode", AddToEndSingleStrategy.class, view -> view.setUIForNoSharedMode(groupName));
    }

    @Override
    public void setUIForMultipleKeyMode(String groupName) {
        apply("setUIForMultipleKeyMode", AddToEndSingleStrategy.class, view -> view.setUIForMultipleKeyMode(groupName));
    }

    @Override
    public void closeFlow() {
        apply("closeFlow", OneExecutionStateStrategy.class, SuccessCredentialsSharingView::closeFlow);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<SuccessCredentialsSharingView> call) {
        ViewCommand<SuccessCredentialsSharingView> command = new ViewCommand<SuccessCredentialsSharingView>(tag, strategy) {
            @Override
            public void apply(SuccessCredentialsSharingView mvpView) {
                call.accept(mvpView);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SuccessCredentialsSharingView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
