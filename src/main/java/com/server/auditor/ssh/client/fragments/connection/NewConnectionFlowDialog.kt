/*
 * `onViewCreated` fills `steps`, where each prompt state's class maps to a layout section and the
 * step view that renders it. Step views get the presenter for their input. The presenter calls
 * `showStepOnce`, which hides every section, finds the pair for the state and then attaches,
 * renders and resets it. When no pair exists, it shows the wheel instead. Hidden and Closed finish
 * the activity, and `ConnectionFlowDone` goes to `showSuccess`. `now` runs the suspend helpers at
 * once, on the calling thread.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.connection.flow.BiometricStepView
import app.connection.flow.ErrorStepBinder
import app.connection.flow.FingerprintStepView
import app.connection.flow.HostStepBinder
import app.connection.flow.HostStepView
import app.connection.flow.PassphraseStepView
import app.connection.flow.PasswordStepBinder
import app.connection.flow.PasswordStepView
import app.connection.flow.PortInputStepView
import app.connection.flow.PortStepBinder
import app.connection.flow.SshKeyStepBinder
import app.connection.flow.StepView
import app.connection.flow.TelnetStepBinder
import app.connection.flow.UsernameStepView
import app.keys.IdentityAdapter
import app.ui.binding.NewConnectionFlowDialogBinding
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter
import keymanager.SshKeyItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import otp.OneTimeCode
import ui.connection.view.ConnectionFlowView

/**
 * The connection flow over the screen that started a connection: it shows the step that the
 * connection waits for (password, passphrase, host key, keyboard-interactive answer, connection
 * type, port, username) or the logs of a failed connection, one at a time, with the row of steps
 * asked so far above it.
 */
class NewConnectionFlowDialog : MvpAppCompatFragment(), ConnectionFlowView {

    /**
     * What the flow shows. The step views take the prompt states; the others are stages without
     * a step of their own.
     */
    abstract class ConnectionFlowDialogState {
        /**
         * `Initial` and `Connecting` have no entry in `steps`, so they show the wheel. `Hidden`,
         * `Closed` and `ConnectionFlowDone` are handled before any lookup. `BiometricApproval` has
         * its own section.
         */
        object Initial : ConnectionFlowDialogState()
        object Connecting : ConnectionFlowDialogState()
        object Hidden : ConnectionFlowDialogState()
        object Closed : ConnectionFlowDialogState()
        object ConnectionFlowDone : ConnectionFlowDialogState()
        object BiometricApproval : ConnectionFlowDialogState()

        /**
         * This state is rendered by the connection-logs section.
         */
        class ConnectionLogsState(
            val logs: String,
            val isStartOverEnabled: Boolean,
            val isEditHostVisible: Boolean,
        ) : ConnectionFlowDialogState()

        /** A new host key, or a changed one (shown as a warning). */
        class FingerprintPrompt(
            val hostTitle: String,
            val algorithm: String,
            val fingerprint: String,
            val isChanged: Boolean = false,
        ) : ConnectionFlowDialogState()

        /**
         * This is the keyboard-interactive section, rendered by `PasswordStepBinder`.
         */
        class InteractivePrompt(val prompt: String) : ConnectionFlowDialogState()

        class PasswordPrompt(val hostTitle: String, val isSaveVisible: Boolean) : ConnectionFlowDialogState()

        class PassphrasePrompt(
            val header: String,
            val footer: String,
            val isSaveAndContinueVisible: Boolean,
        ) : ConnectionFlowDialogState()

        /**
         * This is rendered by the username section.
         */
        class IdentityPrompt(
            val hostTitle: String,
            val isIdentitySelectionEnabled: Boolean,
            val isSaveAndContinueVisible: Boolean,
        ) : ConnectionFlowDialogState()

        /**
         * This is rendered by the SSH key selection section.
         */
        class KeyPrompt(
            val hostTitle: String,
            val saveToHost: Boolean,
            val canSaveToHost: Boolean,
            val sshKeys: List<SshKeyItem>,
        ) : ConnectionFlowDialogState()

        /**
         * This is rendered by `IdentitySelectViewDelegate`.
         */
        class IdentitySelectStep(
            val hostTitle: String,
            val isSaveToHostChecked: Boolean,
            val isSaveToHostVisible: Boolean,
            val identities: List<IdentityAdapter.ListItem>,
        ) : ConnectionFlowDialogState()

        class OneTimeCodeSelectStep(val codes: List<OneTimeCode>) : ConnectionFlowDialogState()

        /**
         * This is rendered by the snippet variable error section.
         */
        class SnippetPrompt(
            val hostTitle: String,
            val headerText: CharSequence?,
            val fullText: CharSequence?,
            val highlightedText: CharSequence?,
        ) : ConnectionFlowDialogState()

        /**
         * This is rendered by the connection type section.
         */
        class HostPrompt(
            val alias: String,
            val host: String,
            val canSaveToHost: Boolean,
            val saveToHost: Boolean,
            val sshParams: String?,
            val moshParams: String?,
            val telnetParams: String?,
        ) : ConnectionFlowDialogState()

        /** The port of SSH (isTelnet false) or Telnet, typed before connecting. */
        class PortPrompt(val port: String, val canSave: Boolean, val isTelnet: Boolean) : ConnectionFlowDialogState() {
            // This always equals `canSave`.
            val isSaveAndContinueVisible: Boolean
                get() = canSave
        }

        /** Mosh's port and server command. */
        class TelnetPrompt(val port: String, val command: String, val canSave: Boolean) : ConnectionFlowDialogState()
    }

    /**
     * Moxy's delegate keeps the presenter when the view is recreated, while the step views are
     * rebuilt for each new view.
     */
    internal val presenter: NewConnectionFlowPresenter by moxyPresenter { presenterFactory() }

    private var _binding: NewConnectionFlowDialogBinding? = null

    /**
     * This throws outside the span from `onCreateView` to `onDestroyView`, so view calls after the
     * view is destroyed throw instead of doing nothing.
     */
    internal val binding: NewConnectionFlowDialogBinding
        get() = _binding ?: throw IllegalStateException()

    private var currentStep: View? = null
    /**
     * The map is keyed by state class, except for the two port editors, which are keyed by their
     * editor class. Insertion order decides the order in which listeners are bound and sections
     * are hidden.
     */
    private val steps = LinkedHashMap<Class<*>, Pair<View, StepView<*>>>()
    /**
     * This holds the step view rendered last, or null while the wheel shows.
     */
    private var shownStep: StepView<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NewConnectionFlowDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding
        steps[ConnectionFlowDialogState.PasswordPrompt::class.java] =
            b.passwordInputStep.root to PasswordStepView(b.passwordInputStep, presenter)
        steps[ConnectionFlowDialogState.PassphrasePrompt::class.java] =
            b.passphraseInputStep.root to PassphraseStepView(b.passphraseInputStep, presenter)
        steps[ConnectionFlowDialogState.FingerprintPrompt::class.java] =
            b.hostFingerprintStep.root to FingerprintStepView(b.hostFingerprintStep, presenter)
        steps[ConnectionFlowDialogState.InteractivePrompt::class.java] =
            b.keyboardInteractiveStep.root to PasswordStepBinder(b.keyboardInteractiveStep, presenter)
        steps[ConnectionFlowDialogState.IdentityPrompt::class.java] =
            b.usernameInputStep.root to UsernameStepView(b.usernameInputStep, presenter)
        steps[ConnectionFlowDialogState.HostPrompt::class.java] =
            b.selectConnectionTypeStep.root to HostStepBinder(b.selectConnectionTypeStep, presenter)
        steps[ConnectionFlowDialogState.TelnetPrompt::class.java] =
            b.portEditorMosh.root to TelnetStepBinder(b.portEditorMosh, presenter)
        steps[ConnectionFlowDialogState.KeyPrompt::class.java] =
            b.sshKeySelectionStep.root to SshKeyStepBinder(b.sshKeySelectionStep, presenter)
        steps[ConnectionFlowDialogState.ConnectionLogsState::class.java] =
            b.connectionLogsStep.root to HostStepView(b.connectionLogsStep, presenter)
        steps[ConnectionFlowDialogState.SnippetPrompt::class.java] =
            b.snippetVariableErrorStep.root to ErrorStepBinder(b.snippetVariableErrorStep, presenter)
        steps[ConnectionFlowDialogState.BiometricApproval::class.java] =
            b.biometricKeyUnlockStep.root to BiometricStepView(b.biometricKeyUnlockStep, presenter)
        steps[ConnectionFlowDialogState.IdentitySelectStep::class.java] =
            b.identitySelectionStep.root to IdentitySelectViewDelegate(b.identitySelectionStep, presenter)
        steps[ConnectionFlowDialogState.OneTimeCodeSelectStep::class.java] =
            b.oneTimeCodeSelectStep.root to OneTimeCodeSelectViewDelegate(b.oneTimeCodeSelectStep, presenter)
        // The two port editors take the same state; the Telnet one is kept under the editor's class.
        steps[PortStepBinder::class.java] = b.portEditorSsh.root to PortStepBinder(b.portEditorSsh, presenter)
        steps[PortInputStepView::class.java] = b.portEditorTelnet.root to PortInputStepView(b.portEditorTelnet, presenter)
        // Listeners are bound once per created view.
        for ((_, step) in steps) {
            step.second.bindListeners()
        }
        b.closeButton.setOnClickListener { presenter.onCloseClicked() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The step views hold the old bindings, so they are dropped here and registered again in
        // the next `onViewCreated`.
        steps.clear()
        shownStep = null
        _binding = null
    }

    /** Runs a view step at once, on this thread (none of them waits). */
    private fun now(block: suspend NewConnectionFlowDialog.() -> Unit) {
        // The block runs on the caller's thread until it first suspends. A failure is rethrown on
        // that thread through `getOrThrow`.
        block.startCoroutine(this, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }

    internal fun setCurrentStep(step: View) {
        currentStep = step
    }

    /**
     * `PortPrompt` with `isTelnet` true gives the `portEditorTelnet` section; with `isTelnet`
     * false it gives `portEditorSsh`. Other states need an exact class match, and `Connecting`
     * gives null.
     */
    private fun stepOf(state: ConnectionFlowDialogState): Pair<View, StepView<*>>? = when (state) {
        is ConnectionFlowDialogState.PortPrompt ->
            steps[if (state.isTelnet) PortInputStepView::class.java else PortStepBinder::class.java]
        else -> steps[state.javaClass]
    }

    /** The row of steps: each asked step adds its icon (replayed when the view comes back). */
    override fun showStep(state: ConnectionFlowDialogState) {
        now { addProgressStep(state) }
    }

    /** The step shown now: the others are hidden, the wheel turns while nothing is asked. */
    override fun showStepOnce(state: ConnectionFlowDialogState) {
        // The step shown before gets this call before every section is hidden.
        shownStep?.withPasswordField(clearTextField)
        // The title is taken from the presenter again on every state, which also replaces any
        // error text set by `showErrorMessage`.
        binding.alias.text = presenter.hostTitle
        for ((_, step) in steps) {
            step.first.visibility = View.GONE
        }
        when (state) {
            ConnectionFlowDialogState.Hidden, ConnectionFlowDialogState.Closed -> {
                finishFlow()
                return
            }
            ConnectionFlowDialogState.ConnectionFlowDone -> {
                now { showSuccess(false, false, false) }
                return
            }
        }
        val step = stepOf(state)
        // The wheel shows only when the state has no section, as for `Connecting`.
        now { updateShowProgressWheel(step == null) }
        // This is set even when it is null, so a later state sees no previous step.
        shownStep = step?.second
        if (step == null) {
            return
        }
        step.first.visibility = View.VISIBLE
        // The cast holds because each view is registered under the state class it renders, and
        // both port editors take `PortPrompt`.
        @Suppress("UNCHECKED_CAST")
        val stepView = step.second as StepView<ConnectionFlowDialogState>
        stepView.onAttach()
        stepView.render(state)
        // The warning is written after `render`, so `render` cannot replace it. It is parsed as
        // legacy HTML and shown in red.
        if (state is ConnectionFlowDialogState.FingerprintPrompt && state.isChanged) {
            val warning = getString(R.string.connection_flow_host_fingerprint_changed, state.hostTitle, state.algorithm, state.fingerprint)
            binding.hostFingerprintStep.requestMessageView.text = HtmlCompat.fromHtml(warning, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.hostFingerprintStep.requestMessageView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark))
        }
        // Controls come back only after the state is rendered.
        resetState(state)
        // The layout update is queued on the root view, so it runs after the current visibility
        // changes.
        binding.root.post(RootLayoutUpdate())
    }

    /** Gives the shown step its controls back once it is on screen. */
    internal fun resetState(state: ConnectionFlowDialogState) {
        // When the state has no section, nothing is reset.
        stepOf(state)?.second?.onReset()
    }

    /**
     * This view call has no effect here, like `setSaveEnabled` and `showConnectionId`.
     */
    override fun showHostFields(editable: Boolean, highlightPortField: Boolean, highlightLoginField: Boolean) {
    }

    override fun setSaveEnabled(enabled: Boolean) {
    }

    override fun showLoading() {
        // Loading is shown like any other state, which hides every section and turns the wheel.
        showStepOnce(ConnectionFlowDialogState.Connecting)
    }

    override fun showErrorMessage(resId: Int) {
        // This text stays until the next `showStepOnce` sets the title again.
        binding.alias.setText(resId)
    }

    override fun showConnectionId(connectionId: Long) {
    }

    override fun hideKeyboard() {
        val manager = requireContext().getSystemService(InputMethodManager::class.java)
        // With no input service, nothing happens.
        manager?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    override fun finishFlow() {
        // This does nothing once the fragment is detached from its activity.
        activity?.finish()
    }

    override fun dismissDialog() {
        // Dismissing the dialog closes the activity, the same as finishing the flow.
        finishFlow()
    }

    companion object {
        /** Empties a step's secret field when the step is left. */
        fun clearTextInput(textInputField: TextInputEditText) {
            // Setting the text to null empties the field.
            textInputField.text = null
        }

        fun updateRootLayout(container: View) {
            // This schedules a new measure and layout pass for the container.
            container.requestLayout()
        }
    }
}
