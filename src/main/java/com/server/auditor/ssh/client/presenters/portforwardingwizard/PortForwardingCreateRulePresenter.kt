/*
 * Drives the screen that creates or edits a port-forwarding rule, keeping a shared, mutable
 * wizardData as its single source of state. Text, tab and host-selection events from the view
 * write into wizardData, then checkWizardData works out which fields the chosen forwarding type
 * needs and enables or disables the save button. The interactor reads wizardData on first attach
 * and after a host is picked, and returns display strings through the Listener callbacks, which
 * the presenter pushes into the view. Unset numeric fields hold -1 as a sentinel. Saving passes
 * wizardData to the interactor, and the flow closes only when it reports onRuleSaved.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import android.os.Bundle
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import interactors.PortForwardingCreateRuleInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingCreateRuleView

class PortForwardingCreateRulePresenter constructor(
    private val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingCreateRuleView>(), PortForwardingCreateRuleInteractor.Listener {

    /**
     * Built when the presenter is constructed, with this presenter as the listener, so the
     * interactor's results come back through the is...Prepared methods and onRuleSaved.
     */
    private val interactor = PortForwardingCreateRuleInteractor(
        AppComponent.getInstance().hostDBAdapter,
        AppComponent.getInstance().sshConfigDBAdapter,
        AppComponent.getInstance().ruleApiAdapter,
        this
    )

    /**
     * Each field counts as set when it is not -1, so local 8080, host 5 and destination -1 gives
     * false. The host id is a Long, so it is compared with -1L.
     */
    private fun arePortsSet(): Boolean {
        with(wizardData) {
            val isLocalPortSet = localPortNumber != -1
            val isIntermediateHostIdSet = intermediateHostId != -1L
            val isDestinationPortNumberSet =
                destinationPortNumber != -1

            return isLocalPortSet && isIntermediateHostIdSet && isDestinationPortNumberSet
        }
    }


    private fun isLabelAndAddressValid(): Boolean {
        with(wizardData) {
            // A whitespace-only value such as "   " is not empty but is blank, so it fails.
            val isLabelValid = ruleLabel.isNotEmpty() && !ruleLabel.isBlank()
            val isAddressValid = destinationAddress.isNotEmpty() && !destinationAddress.isBlank()

            return isLabelValid && isAddressValid
        }
    }

    // Dynamic rules have no destination, so only label, local port and host are required
    private fun updateDynamicRuleState() {
        with(wizardData) {
            val isLabelValid = ruleLabel.isNotEmpty() && !ruleLabel.isBlank()
            val isLocalPortSet = localPortNumber != -1
            val isIntermediateHostIdSet = intermediateHostId != -1L

            viewState.enableSaveButton(
                isLabelValid && isLocalPortSet && isIntermediateHostIdSet
            )
        }
    }

    /**
     * Local rules need a label, a destination address, both ports and an intermediate host.
     */
    private fun updateLocalRuleState() {
        viewState.enableSaveButton(isLabelAndAddressValid() && arePortsSet())
    }

    /**
     * Remote rules use exactly the same checks as local rules.
     */
    private fun updateRemoteRuleState() {
        viewState.enableSaveButton(isLabelAndAddressValid() && arePortsSet())
    }

    // Type 0 is local, 1 is remote, 2 is dynamic forwarding
    private fun checkWizardData() {
        // The check runs in its own coroutine, after the coroutine of the handler that called it.
        // A type outside 0 to 2 leaves the save button unchanged.
        presenterScope.launch {
            when (wizardData.portForwardingType) {
                0 -> updateLocalRuleState()
                1 -> updateRemoteRuleState()
                2 -> updateDynamicRuleState()
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // In edit mode the tabs are hidden and the title changes, but the stored type is still
        // passed to initView first.
        viewState.initView(wizardData.portForwardingType)

        if (wizardData.isOpenToEditExistRule) {
            viewState.updateTabsVisibility(false)
            viewState.updateScreenTitle(R.string.edit_rule_title)
        }

        // Asks the interactor to prepare the field strings, which come back asynchronously through
        // the Listener callbacks.
        interactor.updateData(wizardData)
    }

    override fun isBindAddressPrepared(bindAddress: String) {
        presenterScope.launch {
            viewState.setBindAddressValue(bindAddress)
        }
    }

    override fun onRuleSaved() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    override fun isLabelPrepared(label: String) {
        presenterScope.launch {
            viewState.setRuleLabel(label)
        }
    }

    override fun isDestinationPortPrepared(destinationPortValue: String) {
        presenterScope.launch {
            viewState.setDestinationPortValue(destinationPortValue)
        }
    }

    override fun isLocalPortPrepared(localPortValue: String) {
        presenterScope.launch {
            viewState.setLocalPortValue(localPortValue)
        }
    }

    override fun isDestinationHostAddressPrepared(destinationAddress: String) {
        presenterScope.launch {
            viewState.setDestinationAddress(destinationAddress)
        }
    }

    override fun isIntermediateHostDataPrepared(intermediateHostData: String) {
        presenterScope.launch {
            viewState.setIntermediateHostData(intermediateHostData)
            // The hint is shown only when the host string is non-empty.
            viewState.updateIntermediateHostHintVisibility(intermediateHostData.isNotEmpty())
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            // The cancellation event is sent only when isRuleCreatedByWizard is false. Navigation
            // back happens either way.
            if (!wizardData.isRuleCreatedByWizard) {
                AnalyticsTracker.getInstance().sendRuleCreationCancelledEvent()
            }

            viewState.showPreviousScreen()
        }
    }

    fun onBindAddressChanged(bindAddress: CharSequence?) {
        presenterScope.launch {
            // Null text keeps the stored value, but the save state is still rechecked.
            if (bindAddress != null) {
                wizardData.bindAddress = bindAddress.toString()
            }

            checkWizardData()
        }
    }

    fun onDestinationAddressChanged(destinationAddress: CharSequence?) {
        presenterScope.launch {
            if (destinationAddress != null) {
                wizardData.destinationAddress = destinationAddress.toString()
            }

            checkWizardData()
        }
    }

    fun onDestinationPortChanged(destinationPort: CharSequence?) {
        presenterScope.launch {
            if (destinationPort != null) {
                val port = destinationPort.toString()

                if (port.isNotEmpty() && !port.isBlank()) {
                    // "80" gives 80, while "70000" and "abc" give -1. Blank text goes to the else
                    // branch and also gives -1.
                    wizardData.destinationPortNumber = port.toIntOrNull()?.takeIf { it in 1..65535 } ?: -1
                } else {
                    wizardData.destinationPortNumber = -1
                }
            }

            checkWizardData()
        }
    }

    fun onInfoButtonPressed(isInfoShown: Boolean, position: Int) {
        presenterScope.launch {
            // This toggles the description. When it is hidden, showing it also reapplies the tab
            // at the given position, which resets the type and rechecks the save state.
            viewState.updateDescriptionVisibility(!isInfoShown)
            if (!isInfoShown) {
                onTabItemSelected(position)
            }
        }
    }

    fun onIntermediateHostFieldClicked() {
        presenterScope.launch {
            viewState.showHostSelector()
        }
    }

    fun onLabelChanged(label: CharSequence?) {
        presenterScope.launch {
            if (label != null) {
                wizardData.ruleLabel = label.toString()
            }

            checkWizardData()
        }
    }

    fun onLocalPortChanged(localPort: CharSequence?) {
        presenterScope.launch {
            if (localPort != null) {
                val port = localPort.toString()

                if (port.isNotEmpty() && !port.isBlank()) {
                    // Parsing follows the same rules as the destination port: only values from 1
                    // to 65535 are kept, and anything else becomes -1.
                    wizardData.localPortNumber = port.toIntOrNull()?.takeIf { it in 1..65535 } ?: -1
                } else {
                    wizardData.localPortNumber = -1
                }
            }

            checkWizardData()
        }
    }

    fun onSaveButtonPressed() {
        presenterScope.launch {
            // No validation runs here. The current wizardData is handed over as it is.
            interactor.saveRule(wizardData)
        }
    }

    fun onTabItemSelected(position: Int) {
        presenterScope.launch {
            // A position outside 0 to 2 leaves the type and UI unchanged, but the save state is
            // still rechecked.
            when (position) {
                0 -> {
                    wizardData.portForwardingType = 0
                    viewState.showLocalTypeUI()
                }
                1 -> {
                    wizardData.portForwardingType = 1
                    viewState.showRemoteTypeUI()
                }
                2 -> {
                    wizardData.portForwardingType = 2
                    viewState.showDynamicTypeUI()
                }
            }

            checkWizardData()
        }
    }

    fun updateHostData(bundle: Bundle) {
        presenterScope.launch {
            // Bundle.getLong returns 0 for a missing key. 0 is not the -1 sentinel, so the host
            // then counts as set.
            val selectedHostId = bundle.getLong("selectedHostId")
            wizardData.intermediateHostId = selectedHostId

            // This re-prepares the intermediate host's display string through
            // isIntermediateHostDataPrepared before the save state is rechecked.
            interactor.updateData(wizardData)
            checkWizardData()
        }
    }
}
