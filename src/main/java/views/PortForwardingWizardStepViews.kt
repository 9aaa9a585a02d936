/*
 * Declares the views of the port-forwarding wizard's steps and of the rule form, each paired with
 * a StepViewState subclass that forwards every call through keep or once along with a string key.
 * Setup, visibility, enablement, error and type-layout calls go through keep, while navigation,
 * refreshes and most field values go through once. Several calls share a key: the three type
 * layouts use "typeUI", and in the destination steps the continue-button and port-check calls
 * share "continue" while showing and hiding the error share "error".
 */
package views

import app.database.TypeTag
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import moxy.MvpView

/** The rule form (new rule after the wizard's steps, or an edited rule). */
interface PortForwardingCreateRuleView : MvpView {
    fun initView(selectedTabPosition: Int)
    fun showPreviousScreen()
    fun setDestinationPortValue(destinationPortValue: String)
    fun setBindAddressValue(bindAddress: String)
    fun showDynamicTypeUI()
    fun setLocalPortValue(portValue: String)
    fun enableSaveButton(enabled: Boolean)
    fun setDestinationAddress(destinationAddress: String)
    fun setRuleLabel(label: String)
    fun updateScreenTitle(titleResId: Int)
    fun showRemoteTypeUI()
    fun showLocalTypeUI()
    fun closeFlow()
    fun showHostSelector()
    /**
     * Takes the intermediate host as display text, a String rather than an id.
     */
    fun setIntermediateHostData(intermediateHostData: String)
    fun updateDescriptionVisibility(visible: Boolean)
    fun updateIntermediateHostHintVisibility(visible: Boolean)
    fun updateTabsVisibility(visible: Boolean)
}

/** View state of [PortForwardingCreateRuleView]. */
class BucketsListAdapter : StepViewState<PortForwardingCreateRuleView>(), PortForwardingCreateRuleView {
    /**
     * The tab position is captured in the lambda and reaches the view as passed.
     */
    override fun initView(selectedTabPosition: Int) = keep("initView") { it.initView(selectedTabPosition) }
    override fun showPreviousScreen() = once("showPreviousScreen") { it.showPreviousScreen() }
    override fun setDestinationPortValue(destinationPortValue: String) =
        once("setDestinationPortValue") { it.setDestinationPortValue(destinationPortValue) }
    /**
     * Field values such as the bind address go through once, unlike setIntermediateHostData, which
     * goes through keep.
     */
    override fun setBindAddressValue(bindAddress: String) = once("setBindAddressValue") { it.setBindAddressValue(bindAddress) }
    /**
     * Shares the key "typeUI" with showRemoteTypeUI and showLocalTypeUI; the other keep calls here
     * each use their own method name as the key.
     */
    override fun showDynamicTypeUI() = keep("typeUI") { it.showDynamicTypeUI() }
    override fun setLocalPortValue(portValue: String) = once("setLocalPortValue") { it.setLocalPortValue(portValue) }
    /**
     * The save button's enabled flag goes through keep under its own name, as the setup and
     * visibility calls do.
     */
    override fun enableSaveButton(enabled: Boolean) = keep("enableSaveButton") { it.enableSaveButton(enabled) }
    override fun setDestinationAddress(destinationAddress: String) =
        once("setDestinationAddress") { it.setDestinationAddress(destinationAddress) }
    override fun setRuleLabel(label: String) = once("setRuleLabel") { it.setRuleLabel(label) }
    /**
     * The title arrives as a resource id and is forwarded unchanged.
     */
    override fun updateScreenTitle(titleResId: Int) = keep("updateScreenTitle") { it.updateScreenTitle(titleResId) }
    override fun showRemoteTypeUI() = keep("typeUI") { it.showRemoteTypeUI() }
    override fun showLocalTypeUI() = keep("typeUI") { it.showLocalTypeUI() }
    /**
     * closeFlow and showHostSelector are navigation and go through once.
     */
    override fun closeFlow() = once("closeFlow") { it.closeFlow() }
    override fun showHostSelector() = once("showHostSelector") { it.showHostSelector() }
    /**
     * The only field value here sent through keep; the label, ports and addresses go through once.
     */
    override fun setIntermediateHostData(intermediateHostData: String) =
        keep("setIntermediateHostData") { it.setIntermediateHostData(intermediateHostData) }
    override fun updateDescriptionVisibility(visible: Boolean) =
        keep("updateDescriptionVisibility") { it.updateDescriptionVisibility(visible) }
    override fun updateIntermediateHostHintVisibility(visible: Boolean) =
        keep("updateIntermediateHostHintVisibility") { it.updateIntermediateHostHintVisibility(visible) }
    override fun updateTabsVisibility(visible: Boolean) = keep("updateTabsVisibility") { it.updateTabsVisibility(visible) }
}

/** Destination step of a local rule. */
interface PortForwardingDestinationHostLocalRuleView : MvpView {
    fun initView()
    fun setContinueEnabled(enabled: Boolean)
    fun showPortNumberCorrect()
    fun showErrorMessage()
    fun hideErrorMessage()
    fun openNextStep(wizardData: PortForwardingWizardData)
    fun refreshData()
    fun navigateBack()
}

class PortForwardingDestinationHostLocalRuleViewState :
    StepViewState<PortForwardingDestinationHostLocalRuleView>(), PortForwardingDestinationHostLocalRuleView {
    override fun initView() = keep("initView") { it.initView() }
    /**
     * setContinueEnabled and showPortNumberCorrect pass the same key, "continue", to keep.
     */
    override fun setContinueEnabled(enabled: Boolean) = keep("continue") { it.setContinueEnabled(enabled) }
    override fun showPortNumberCorrect() = keep("continue") { it.showPortNumberCorrect() }
    /**
     * Showing and hiding the error share the key "error".
     */
    override fun showErrorMessage() = keep("error") { it.showErrorMessage() }
    override fun hideErrorMessage() = keep("error") { it.hideErrorMessage() }
    /**
     * The wizard data is captured by the lambda and handed to openNextStep when the call runs.
     */
    override fun openNextStep(wizardData: PortForwardingWizardData) = once("openNextStep") { it.openNextStep(wizardData) }
    override fun refreshData() = once("refreshData") { it.refreshData() }
    override fun navigateBack() = once("navigateBack") { it.navigateBack() }
}

/** Destination step of a remote rule. */
interface PortForwardingDestinationHostRemoteRuleView : MvpView {
    fun initView()
    fun navigateBack()
    fun handleDataChanged()
    fun updateContinueButtonState(enabled: Boolean)
    fun navigateToNextStep(wizardData: PortForwardingWizardData)
    fun handlePortNumberCorrect()
    fun showErrorMessage()
    fun hideErrorMessage()
}

class PortForwardingDestinationHostRemoteRuleViewState :
    StepViewState<PortForwardingDestinationHostRemoteRuleView>(), PortForwardingDestinationHostRemoteRuleView {
    override fun initView() = keep("initView") { it.initView() }
    override fun navigateBack() = once("navigateBack") { it.navigateBack() }
    /**
     * handleDataChanged goes through once, as refreshData does in the local destination step.
     */
    override fun handleDataChanged() = once("handleDataChanged") { it.handleDataChanged() }
    /**
     * Same key scheme as the local destination step: the continue-button update and the port check
     * share "continue", and the error calls share "error".
     */
    override fun updateContinueButtonState(enabled: Boolean) = keep("continue") { it.updateContinueButtonState(enabled) }
    override fun navigateToNextStep(wizardData: PortForwardingWizardData) =
        once("navigateToNextStep") { it.navigateToNextStep(wizardData) }
    override fun handlePortNumberCorrect() = keep("continue") { it.handlePortNumberCorrect() }
    override fun showErrorMessage() = keep("error") { it.showErrorMessage() }
    override fun hideErrorMessage() = keep("error") { it.hideErrorMessage() }
}

/** The wizard's host picker. */
interface HostSelectorView : MvpView {
    fun initView()
    fun initPathManager()
    fun showContainers(containersList: List<TypeTag>)
    fun updatePathView(groupId: Long)
    fun showPreviousScreen()
    /**
     * Returns the chosen host as a Long id.
     */
    fun setResultAndNavigateUp(hostId: Long)
}

/**
 * The host picker's four display calls go through keep, each under its own name; only going back
 * and returning a host go through once.
 */
class HostSelectorViewState : StepViewState<HostSelectorView>(), HostSelectorView {
    override fun initView() = keep("initView") { it.initView() }
    override fun initPathManager() = keep("initPathManager") { it.initPathManager() }
    override fun showContainers(containersList: List<TypeTag>) = keep("showContainers") { it.showContainers(containersList) }
    override fun updatePathView(groupId: Long) = keep("updatePathView") { it.updatePathView(groupId) }
    override fun showPreviousScreen() = once("showPreviousScreen") { it.showPreviousScreen() }
    /**
     * The host id is captured when the call is made, so the id forwarded is the one passed here.
     */
    override fun setResultAndNavigateUp(hostId: Long) = once("setResultAndNavigateUp") { it.setResultAndNavigateUp(hostId) }
}

/** Host step of a local rule. */
interface PortForwardingIntermediateHostLocalRuleView : MvpView {
    fun initView()
    fun showHostSelectorScreen()
    /**
     * The chosen host travels into the destination step by id.
     */
    fun showDestinationSelectorScreen(hostId: Long)
    fun showPreviousScreen()
}

class PortForwardingIntermediateHostLocalRuleViewState :
    StepViewState<PortForwardingIntermediateHostLocalRuleView>(), PortForwardingIntermediateHostLocalRuleView {
    /**
     * Of the local host step's four calls only initView goes through keep; the selector,
     * destination and back navigation go through once.
     */
    override fun initView() = keep("initView") { it.initView() }
    override fun showHostSelectorScreen() = once("showHostSelectorScreen") { it.showHostSelectorScreen() }
    override fun showDestinationSelectorScreen(hostId: Long) =
        once("showDestinationSelectorScreen") { it.showDestinationSelectorScreen(hostId) }
    override fun showPreviousScreen() = once("showPreviousScreen") { it.showPreviousScreen() }
}

/** Label step, the last step before the rule form. */
interface PortForwardingLabelView : MvpView {
    fun showTitles(titleResId: Int, defaultLabelResId: Int)
    fun navigateBack()
    fun setLabelValid(valid: Boolean)
    fun finishWizard()
}

class PortForwardingLabelViewState : StepViewState<PortForwardingLabelView>(), PortForwardingLabelView {
    /**
     * Both resource ids travel together in one lambda under the single key "showTitles".
     */
    override fun showTitles(titleResId: Int, defaultLabelResId: Int) =
        keep("showTitles") { it.showTitles(titleResId, defaultLabelResId) }
    override fun navigateBack() = once("navigateBack") { it.navigateBack() }
    /**
     * Label validity goes through keep; going back and finishing the wizard go through once.
     */
    override fun setLabelValid(valid: Boolean) = keep("setLabelValid") { it.setLabelValid(valid) }
    override fun finishWizard() = once("finishWizard") { it.finishWizard() }
}

/** Host step of a remote rule. */
interface PortForwardingRemoteHostView : MvpView {
    fun initView()
    fun showHostSelector()
    fun showPreviousScreen()
    /**
     * Hands over a PortForwardingWizardData rather than a bare host id, unlike
     * showDestinationSelectorScreen in the local host step.
     */
    fun showRemoteRuleDataScreen(wizardData: PortForwardingWizardData)
}

class PortForwardingRemoteHostViewState : StepViewState<PortForwardingRemoteHostView>(), PortForwardingRemoteHostView {
    /**
     * As in the local host step, only initView goes through keep; the wizard data for the
     * rule-data screen travels in a once call.
     */
    override fun initView() = keep("initView") { it.initView() }
    override fun showHostSelector() = once("showHostSelector") { it.showHostSelector() }
    override fun showPreviousScreen() = once("showPreviousScreen") { it.showPreviousScreen() }
    override fun showRemoteRuleDataScreen(wizardData: PortForwardingWizardData) =
        once("showRemoteRuleDataScreen") { it.showRemoteRuleDataScreen(wizardData) }
}
