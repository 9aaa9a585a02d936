/*
 * Contract and Moxy view state for a port-forwarding wizard step. The state sends each call
 * through StepViewState: keep replays the latest call per tag, and once runs close and
 * proceedToNextStep a single time.
 */
package wizardviews

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import moxy.MvpView
import views.StepViewState

/** Local port and bind address of a dynamic rule. */
interface PortForwardingWizardView : MvpView {
    fun initView()
    fun close()
    fun setPortNumberValid(valid: Boolean)
    fun showErrorMessage()
    fun hideErrorMessage()
    fun proceedToNextStep(wizardData: PortForwardingWizardData)
}

class PortForwardingWizardViewState : StepViewState<PortForwardingWizardView>(), PortForwardingWizardView {
    override fun initView() = keep("initView") { it.initView() }
    override fun close() = once("close") { it.close() }
    override fun setPortNumberValid(valid: Boolean) = keep("continue") { it.setPortNumberValid(valid) }
    /**
     * Show and hide share the "error" tag, so only the later one stays queued: show then hide
     * leaves a reattached view with the message hidden.
     */
    override fun showErrorMessage() = keep("error") { it.showErrorMessage() }
    override fun hideErrorMessage() = keep("error") { it.hideErrorMessage() }
    override fun proceedToNextStep(wizardData: PortForwardingWizardData) =
        once("proceedToNextStep") { it.proceedToNextStep(wizardData) }
}
