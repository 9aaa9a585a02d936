/*
 * Shared screen logic for a destination step: subclasses supply the title and description
 * resources and route Back, typing and Continue to their presenter, and the protected helpers
 * carry the presenter's answers back to the views. showStep wires the listeners and then calls
 * recheck, which passes the current text of both fields through onPortTyped and then
 * onAddressTyped. Continue is enabled only while the address and the port are not blank and the
 * port layout shows no error. enableContinue adds the error and port checks to the caller's flag,
 * and portAccepted adds the address check. Every view update runs through whenCreated, and binding
 * exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.portforwarding.navigation.PortForwardingWizardArgs
import app.ui.binding.PortForwardingLocalDestinationBinding
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import ui.fragments.whenCreated

/**
 * Base of the wizard's destination steps (local and remote rules): the address and port the
 * forwarded connections go to. Continue needs an address and a port that is not refused.
 */
abstract class PortForwardingDestinationStep(
    private val titleRes: Int,
    private val descriptionRes: Int
) : MvpAppCompatFragment() {

    protected val args by navArgs<PortForwardingWizardArgs>()
    private var _binding: PortForwardingLocalDestinationBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, so a stale view is never
     * written to.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    protected abstract fun onBack()
    protected abstract fun onAddressTyped(address: CharSequence?)
    protected abstract fun onPortTyped(port: CharSequence?)
    protected abstract fun onContinue()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so system Back reaches onBack only
        // while this fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBack() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = PortForwardingLocalDestinationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view tree be collected while the fragment itself stays
        // alive, for example on the back stack.
        _binding = null
    }

    protected fun showStep() = whenCreated {
        binding.actionBar.actionBarTitle.setText(titleRes)
        binding.actionBar.actionBarBackButton.setOnClickListener { onBack() }
        binding.localRuleDescription.setText(descriptionRes)
        binding.destinationAddressEditText.doAfterTextChanged { onAddressTyped(it) }
        binding.destinationPortEditText.doAfterTextChanged { onPortTyped(it) }
        binding.continueButton.setOnClickListener { onContinue() }
        // Runs the checks once on text already in the fields, because doAfterTextChanged reports
        // only later edits.
        recheck()
    }

    /** Runs both checks again on what the fields hold. */
    protected fun recheck() = whenCreated {
        // The port goes first. enableContinue reads the port layout's error, so a port result that
        // sets or clears that error should land before the address result.
        onPortTyped(binding.destinationPortEditText.text)
        onAddressTyped(binding.destinationAddressEditText.text)
    }

    protected fun enableContinue(enabled: Boolean) = whenCreated {
        // For example, true with the refused-port message showing gives a disabled Continue, while
        // true with no error and port "8080" enables it.
        applyContinue(enabled && binding.destinationPortLayout.error == null)
    }

    protected fun portAccepted() = whenCreated {
        // Called once the port is accepted, so only the address is left to test: port "22" with an
        // address of spaces leaves Continue disabled.
        applyContinue(!binding.destinationAddressEditText.text.isNullOrBlank())
    }

    private fun applyContinue(enabled: Boolean) {
        // Both callers end here, so an empty port field always keeps Continue disabled, whatever
        // flag was passed in.
        binding.continueButton.isEnabled = enabled && !binding.destinationPortEditText.text.isNullOrBlank()
    }

    protected fun showError() = whenCreated {
        // The error set here is the non-null value that enableContinue later treats as a refused
        // port.
        binding.destinationPortLayout.error = getString(R.string.pf_wizard_destination_port_error)
    }

    protected fun hideError() = whenCreated { binding.destinationPortLayout.error = null }

    protected fun goTo(directions: NavDirections) = whenCreated { findNavController().navigate(directions) }

    protected fun goBack() = whenCreated { findNavController().navigateUp() }
}
