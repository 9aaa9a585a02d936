/*
 * Shared screen logic for a port step. It uses one layout and finds its views by id: subclasses
 * give the title, the description and the refused-port message, and they route Back, port edits
 * and Continue to their presenter. showStep titles the screen, fills the port and bind address
 * from the wizard data, wires the listeners and runs the port check once on the current text.
 * Presenter answers come back through setContinueEnabled, showError, hideError, goTo and goBack.
 * root is set only between onCreateView and onDestroyView, and the field getters look their view
 * up again on each read.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.portforwarding.navigation.PortForwardingWizardArgs
import app.ui.binding.ActionBarBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import ui.fragments.whenCreated

/**
 * Base of the wizard's port steps (local, remote and dynamic rules): the port to open and the
 * address it is bound to, with the step's message under a refused port.
 */
abstract class PortForwardingPortStep(
    private val titleRes: Int,
    private val descriptionRes: Int,
    private val errorRes: Int
) : MvpAppCompatFragment() {

    protected val args by navArgs<PortForwardingWizardArgs>()
    private var root: View? = null
    /**
     * Throws before onCreateView or after onDestroyView, which keeps every lookup below inside the
     * view's lifetime.
     */
    private val screen get() = root ?: throw IllegalStateException()
    /**
     * A lookup on every access, so no view reference is kept beyond root.
     */
    private val portLayout get() = screen.findViewById<TextInputLayout>(R.id.port_number_layout)
    private val portField get() = screen.findViewById<TextInputEditText>(R.id.port_number_edit_text)
    private val bindAddressField get() = screen.findViewById<TextInputEditText>(R.id.bind_address_edit_text)
    private val continueButton get() = screen.findViewById<View>(R.id.continue_button)

    protected abstract fun onBack()
    protected abstract fun onPortTyped(port: CharSequence?)
    protected abstract fun onContinue(port: CharSequence?, bindAddress: CharSequence?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to the fragment's lifecycle: system Back reaches onBack only while this step is
        // started.
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBack() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Keeps the inflated root so that screen and the field getters can reach it.
        return inflater.inflate(R.layout.port_forwarding_port_and_address, container, false).also { root = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    /** Title, description, listeners, and the values the wizard data already holds. */
    protected fun showStep() = whenCreated {
        // The action bar is an included layout, bound here on the spot to reach its title and back
        // button.
        val actionBar = ActionBarBinding.bind(screen.findViewById(R.id.action_bar))
        actionBar.actionBarTitle.setText(titleRes)
        actionBar.actionBarBackButton.setOnClickListener { onBack() }
        screen.findViewById<TextView>(R.id.step_description).setText(descriptionRes)
        with(args.wizardData) {
            // -1 marks a port not yet chosen and leaves the field alone. A stored 1080 becomes
            // "1080" in an empty field, and text already in the field is kept.
            if (localPortNumber != -1 && portField.text.isNullOrEmpty()) portField.setText(localPortNumber.toString())
            // Only an empty field takes the stored bind address, so text already present stays.
            if (bindAddressField.text.isNullOrEmpty()) bindAddressField.setText(bindAddress)
        }
        // Attached after the prefill, so the setText calls above do not reach onPortTyped; the
        // explicit call at the end runs that check once instead.
        portField.doAfterTextChanged { onPortTyped(it) }
        // Continue reads both fields at the moment of the click, so the bind address is only read
        // when Continue is pressed.
        continueButton.setOnClickListener { onContinue(portField.text, bindAddressField.text) }
        onPortTyped(portField.text)
    }

    /**
     * The presenter's flag is used as given; no text or error check is added here.
     */
    protected fun setContinueEnabled(enabled: Boolean) = whenCreated { continueButton.isEnabled = enabled }

    /**
     * errorRes comes from the subclass, so each rule type shows its own message under the port.
     */
    protected fun showError() = whenCreated { portLayout.error = getString(errorRes) }

    protected fun hideError() = whenCreated { portLayout.error = null }

    protected fun goTo(directions: NavDirections) = whenCreated { findNavController().navigate(directions) }

    protected fun goBack() = whenCreated { findNavController().navigateUp() }
}
