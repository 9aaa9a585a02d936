package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingIntermediateHostLocalRulePresenter
import views.PortForwardingIntermediateHostLocalRuleView
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.portforwarding.navigation.IntermediateHostForLocalRuleDirections
import app.portforwarding.navigation.PortForwardingWizardArgs
import navigation.NavigationHelper
import viewbinding.PortForwardingLocalIntermediateHostBinding

class PortForwardingLocalIntermediateHost : MvpAppCompatFragment(), PortForwardingIntermediateHostLocalRuleView {

    /**
     * Wizard arguments from navigation; showDestinationSelectorScreen reads their wizardData and
     * passes it on to the next screen.
     */
    private val args by navArgs<PortForwardingWizardArgs>()

    companion object

    private var binding: PortForwardingLocalIntermediateHostBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that span throws
     * IllegalStateException instead of touching a stale or missing layout.
     */
    private val requiredBinding: PortForwardingLocalIntermediateHostBinding
        get() = binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter {
        PortForwardingIntermediateHostLocalRulePresenter()
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as lifecycle owner, so system Back goes to
        // the presenter, which decides the response (showPreviousScreen pops the stack).
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) { presenter.onBackPressed() }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PortForwardingLocalIntermediateHostBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared when the view is destroyed so the fragment, which can outlive its
        // view, does not keep the old view hierarchy.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // The callback is removed explicitly once the fragment is detached.
        onBackPressedCallback.remove()
    }

    override fun showHostSelectorScreen() {
        whenCreated {
            // The listener is registered before navigating so that a result the selector sets
            // under this key reaches the presenter through handleSelectedHostData.
            setFragmentResultListener("selectedHostRequestKey", SelectedHostResultListener(this@PortForwardingLocalIntermediateHost))
            val action = IntermediateHostForLocalRuleDirections.toIntermediateHostSelector()
            NavigationHelper.getNavController(this@PortForwardingLocalIntermediateHost).navigate(action)
        }
    }

    override fun showDestinationSelectorScreen(hostId: Long) {
        whenCreated {
            // apply sets intermediateHostId on the wizardData object taken from the arguments, and
            // that object is passed to the destination-host screen.
            val wizardData = args.wizardData.apply { intermediateHostId = hostId }
            val action = IntermediateHostForLocalRuleDirections.toDestinationHostForLocalRule(wizardData)
            NavigationHelper.getNavController(this@PortForwardingLocalIntermediateHost).navigate(action)
        }
    }

    override fun initView() {
        whenCreated {
            // The toolbar back button and system Back both call presenter.onBackPressed, so both
            // kinds of back take the same path.
            requiredBinding.let { it ->
                it.toolbarLayout.actionBarTitle.setText(getString(R.string.local_forwarding_title))
                it.toolbarLayout.actionBarBackButton.setOnClickListener {
                    presenter.onBackPressed()
                }
                it.selectHostButton.setOnClickListener {
                    presenter.onSelectHostButtonPressed()
                }
            }
        }
    }

    override fun showPreviousScreen() {
        whenCreated {
            NavigationHelper.getNavController(this@PortForwardingLocalIntermediateHost).popBackStack()
        }
    }

    /**
     * Forwards the result Bundle to the presenter of the fragment it was built with; the request
     * key is ignored because the listener is registered for only one key.
     */
    private class SelectedHostResultListener(host: PortForwardingLocalIntermediateHost) :
        Function2<String, Bundle, Unit> {

        private val host = host

        override fun invoke(key: String, result: Bundle) {
            host.presenter.handleSelectedHostData(result)
        }
    }
}
