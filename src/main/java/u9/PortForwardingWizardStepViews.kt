/*
 * Declares the views of three port-forwarding wizard steps, each with a view state that forwards
 * every call through StepViewState's keep or once. Calls that set up or describe the screen go
 * through keep. Closing, moving to another screen and saving go through once. Each call is given a
 * name along with the lambda that calls the same method on the view.
 */
package u9

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import moxy.MvpView
import views.StepViewState

/** Port and bind address of a remote rule. */
interface PortForwardingDataForRemoteRuleView : MvpView {
    fun showInitialData()
    fun closeScreen()
    fun openNextScreen(wizardData: PortForwardingWizardData)
    fun setContinueButtonEnabled(enabled: Boolean)
    fun showErrorMessage()
    fun hideErrorMessage()
}

/**
 * Each override only picks keep or once and a name; the lambda calls the same method on the view
 * it is handed.
 */
class PortForwardingDataForRemoteRuleViewState :
    StepViewState<PortForwardingDataForRemoteRuleView>(), PortForwardingDataForRemoteRuleView {
    override fun showInitialData() = keep("showInitialData") { it.showInitialData() }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
    override fun openNextScreen(wizardData: PortForwardingWizardData) = once("openNextScreen") { it.openNextScreen(wizardData) }
    /**
     * Named "continue" rather than after its method, in both rule view states.
     */
    override fun setContinueButtonEnabled(enabled: Boolean) = keep("continue") { it.setContinueButtonEnabled(enabled) }
    /**
     * showErrorMessage and hideErrorMessage pass the same name, "error", instead of one name each.
     */
    override fun showErrorMessage() = keep("error") { it.showErrorMessage() }
    override fun hideErrorMessage() = keep("error") { it.hideErrorMessage() }
}

/** Local port and bind address of a local rule. */
interface IdCallback : MvpView {
    fun initViews()
    fun showPortForwardingData()
    fun closeScreen()
    fun saveLocalRule(portNumber: Int, bindAddress: String)
    fun setContinueButtonEnabled(enabled: Boolean)
    fun showErrorMessage()
    fun hideErrorMessage()
}

class PortForwardingDataLocalRuleViewState : StepViewState<IdCallback>(), IdCallback {
    override fun initViews() = keep("initViews") { it.initViews() }
    override fun showPortForwardingData() = keep("showPortForwardingData") { it.showPortForwardingData() }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
    /**
     * The port and bind address are captured in the lambda when the call is made.
     */
    override fun saveLocalRule(portNumber: Int, bindAddress: String) =
        once("saveLocalRule") { it.saveLocalRule(portNumber, bindAddress) }
    override fun setContinueButtonEnabled(enabled: Boolean) = keep("continue") { it.setContinueButtonEnabled(enabled) }
    override fun showErrorMessage() = keep("error") { it.showErrorMessage() }
    override fun hideErrorMessage() = keep("error") { it.hideErrorMessage() }
}

/** Host step of a dynamic rule. */
interface PortForwardingDynamicRuleView : MvpView {
    fun initView()
    fun showHostSelectorScreen()
    fun showLabelScreen(wizardData: PortForwardingWizardData)
    fun showPreviousScreen()
}

/**
 * Only initView goes through keep here; every move between screens goes through once.
 */
class PortForwardingDynamicRuleViewState : StepViewState<PortForwardingDynamicRuleView>(), PortForwardingDynamicRuleView {
    override fun initView() = keep("initView") { it.initView() }
    override fun showHostSelectorScreen() = once("showHostSelectorScreen") { it.showHostSelectorScreen() }
    override fun showLabelScreen(wizardData: PortForwardingWizardData) = once("showLabelScreen") { it.showLabelScreen(wizardData) }
    override fun showPreviousScreen() = once("showPreviousScreen") { it.showPreviousScreen() }
}
