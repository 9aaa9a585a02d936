/*
 * Holds the remote-forwarding wizard step where the user picks a host. User actions (toolbar back,
 * system back, the select-host button) go to a presenter built from the wizard data in the
 * navigation arguments. The presenter then calls this view's methods to open the host selector, go
 * back, or move on to the rule screen with updated wizard data. The binding exists only between
 * onCreateView and onDestroyView, and the back callback only between attach and detach.
 */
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
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingRemoteHostPresenter
import app.ui.binding.PortForwardingRemoteHostBinding
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.findNavController
import app.portforwarding.navigation.PortForwardingWizardArgs
import navigation.PortForwardingRemoteHostDirections
import views.PortForwardingRemoteHostView

class PortForwardingRemoteHost : MvpAppCompatFragment(), PortForwardingRemoteHostView {
    private var _binding: PortForwardingRemoteHostBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when no view exists.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val args by navArgs<PortForwardingWizardArgs>()

    private val presenter by moxyPresenter {
        PortForwardingRemoteHostPresenter(wizardData = args.wizardData)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses this fragment as the lifecycle owner, so system back goes to the presenter, just
        // like the toolbar back button, instead of popping the back stack directly.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = PortForwardingRemoteHostBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; the binding then throws until the next
        // onCreateView.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Paired with onAttach, which registers a fresh callback on each attach.
        onBackPressedCallback.remove()
    }

    override fun initView() {
        whenCreated {
            with(binding.actionBar) {
                actionBarTitle.text = getString(R.string.remote_forwarding_title)
                actionBarBackButton.setOnClickListener {
                    presenter.onBackPressed()
                }
            }

            binding.selectHostButton.setOnClickListener {
                presenter.onSelectHostClick()
            }
        }
    }

    override fun showHostSelector() {
        whenCreated {
            // Registered before navigating so that a result the selector posts under this key
            // reaches the presenter when the user comes back. The key must match the selector's.
            setFragmentResultListener("selectedHostRequestKey") { _, bundle ->
                presenter.onSelectedHostResultListener(bundle)
            }
            val directions = PortForwardingRemoteHostDirections.actionRemoteHostForRemoteIntermediateHostSelector()
            findNavController().navigate(directions)
        }
    }

    override fun showPreviousScreen() {
        whenCreated {
            findNavController().popBackStack()
        }
    }

    override fun showRemoteRuleDataScreen(wizardData: PortForwardingWizardData) {
        whenCreated {
            val action = PortForwardingRemoteHostDirections.actionRemoteHostForRemoteRule(wizardData)
            findNavController().navigate(action)
        }
    }
}
