/*
 * The presenter, made from the wizard data, sends the title and default label through showTitles.
 * It receives each edit of the label field, and it turns Done into finishWizard and Back into
 * navigateBack. The listeners are wired in onCreateView, so edits reach the presenter as soon as
 * the view exists. finishWizard writes the field's text into the wizard data and navigates to the
 * rule form with it.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.portforwarding.navigation.LabelForRuleDirections
import app.portforwarding.navigation.PortForwardingWizardArgs
import app.ui.binding.PortForwardingLabelBinding
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingLabelPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.fragments.whenCreated
import views.PortForwardingLabelView

/** Last step of the wizard: the rule's label (a default one is offered), then the rule form. */
class PortForwardingLabel : MvpAppCompatFragment(), PortForwardingLabelView {

    private val args by navArgs<PortForwardingWizardArgs>()
    private val presenter by moxyPresenter { PortForwardingLabelPresenter(args.wizardData) }
    private var _binding: PortForwardingLabelBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView instead of touching a view that
     * no longer exists.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the fragment's lifecycle, so system Back goes to the presenter only while this
        // step is started.
        requireActivity().onBackPressedDispatcher.addCallback(this) { presenter.onBackPressed() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = PortForwardingLabelBinding.inflate(inflater, container, false)
        binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        // Each change of the text goes to the presenter, and Done's state comes back only through
        // setLabelValid.
        binding.labelTextEdit.doAfterTextChanged { presenter.onLabelCheckRequested(it) }
        binding.doneButton.setOnClickListener { presenter.onDoneButtonPressed() }
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun showTitles(titleResId: Int, defaultLabelResId: Int) = whenCreated {
        binding.actionBar.actionBarTitle.setText(titleResId)
        // Filled only while empty, so a later showTitles call does not overwrite text already in
        // the field.
        if (binding.labelTextEdit.text.isNullOrEmpty()) {
            // A non-empty label already held in the wizard data wins; an empty one gives way to
            // the default resource string.
            binding.labelTextEdit.setText(args.wizardData.ruleLabel.ifEmpty { getString(defaultLabelResId) })
        }
    }

    override fun setLabelValid(valid: Boolean) = whenCreated { binding.doneButton.isEnabled = valid }

    override fun navigateBack() = whenCreated { findNavController().navigateUp() }

    override fun finishWizard() = whenCreated {
        // apply sets the label on the wizard data object held by args and passes that same object
        // on. The text is taken exactly as typed, without trimming.
        val wizardData = args.wizardData.apply { ruleLabel = binding.labelTextEdit.text.toString() }
        findNavController().navigate(LabelForRuleDirections.toCreateRule(wizardData))
    }
}
