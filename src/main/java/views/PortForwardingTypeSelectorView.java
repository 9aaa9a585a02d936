package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * First step of the port-forwarding wizard: the rule type's tabs and descriptions, and where each
 * choice leads. The description shown is replayed on re-attach; navigation runs once.
 */
public interface PortForwardingTypeSelectorView extends MvpView {
    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void showLocalTypeDescription();

    @AddToEndSingle
    void showRemoteTypeDescription();

    @AddToEndSingle
    void showDynamicTypeDescription();

    @OneExecution
    void startLocalRuleCreation();

    @OneExecution
    void startRemoteRuleCreation();

    @OneExecution
    void startDynamicRuleCreation();

    @OneExecution
    void skipWizard(int type);

    @OneExecution
    void finishFlow();

    @OneExecution
    void openLearnMorePage();
}
