/*
 * Moxy view state for SuccessCredentialsSharingView. Each method hands apply its own name as a
 * tag, a strategy class and a call on the view. Closing runs once, and the setup and mode calls
 * stay queued for views that attach later.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for SuccessCredentialsSharingView. */
public class SuccessCredentialsSharingViewState extends CommandViewState<SuccessCredentialsSharingView> implements SuccessCredentialsSharingView {

    @Override
    public void initView(String groupName, int hostsCount) {
        apply("initView", AddToEndSingleTagStrategy.class, view -> view.initView(groupName, hostsCount));
    }

    /**
     * The three mode setters use separate tags. A reattached view therefore replays every mode
     * called so far, each with its latest group name, in the order of their latest calls.
     */
    @Override
    public void setUIForSharedMode(String groupName) {
        apply("setUIForSharedMode", AddToEndSingleTagStrategy.class, view -> view.setUIForSharedMode(groupName));
    }

    @Override
    public void setUIForNoSharedMode(String groupName) {
        apply("setUIForNoSharedMode", AddToEndSingleTagStrategy.class, view -> view.setUIForNoSharedMode(groupName));
    }

    @Override
    public void setUIForMultipleKeyMode(String groupName) {
        apply("setUIForMultipleKeyMode", AddToEndSingleTagStrategy.class, view -> view.setUIForMultipleKeyMode(groupName));
    }

    @Override
    public void closeFlow() {
        apply("closeFlow", OneExecutionStateStrategy.class, SuccessCredentialsSharingView::closeFlow);
    }
}
