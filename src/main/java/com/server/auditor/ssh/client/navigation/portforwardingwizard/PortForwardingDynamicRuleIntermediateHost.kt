/*
 * Hosts one step of the dynamic port-forwarding wizard: it shows a toolbar and a next button and
 * forwards back presses and clicks to a presenter built from the navigation arguments' wizard
 * data. The presenter decides what happens next and calls back into this fragment to open a host
 * selector, go on to a label screen with the wizard data, or navigate up. The host selector's
 * result returns through a fragment result listener and goes to the presenter. The view binding is
 * usable only between onCreateView and onDestroyView, and screen changes run inside whenCreated.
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
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDynamicRuleIntermediateHostPresenter
import app.ui.binding.FragmentPortForwardingBinding
import androidx.navigation.fragment.findNavController
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.fragments.whenCreated
import u9.PortForwardingDynamicRuleView
import app.portforwarding.navigation.IntermediateHostForDynamicRuleDirections
import app.portforwarding.navigation.PortForwardingWizardArgs

class PortForwardingDynamicRuleIntermediateHost : MvpAppCompatFragment(),
    PortForwardingDynamicRuleView {
    /**
     * Created lazily on first access, when the navigation arguments can already be read.
     */
    private val presenter by moxyPresenter {
        PortForwardingDynamicRuleIntermediateHostPresenter(wizardData = args.wizardData)
    }
    private val args by navArgs<PortForwardingWizardArgs>()
    private var _binding: FragmentPortForwardingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when no view hierarchy exists.
     */
    private val binding get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so while enabled the system back press goes to the
        // presenter instead of popping the back stack.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentPortForwardingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the dispatcher from routing back presses here once the fragment leaves its
        // activity.
        onBackPressedCallback.remove()
    }

    override fun showHostSelectorScreen() {
        whenCreated {
            // Registered before navigating so the selector's result under this key reaches
            // presenter.onHostSelected when this fragment resumes.
            setFragmentResultListener(
                "selectedHostRequestKey"
            ) { _, bundle -> presenter.onHostSelected(bundle) }
            val action =
                IntermediateHostForDynamicRuleDirections.toIntermediateHostSelector()
            @Suppress("DEPRECATION")
            findNavController().navigate(action)
        }
    }

    override fun showLabelScreen(wizardData: PortForwardingWizardData) {
        whenCreated {
            val action =
                IntermediateHostForDynamicRuleDirections.toLabelForRule(
                    wizardData
                )
            @Suppress("DEPRECATION")
            findNavController().navigate(action)
        }
    }

    override fun initView() {
        whenCreated {
            binding.toolbar.actionBarTitle.text = getString(R.string.dynamic_forwarding_title)
            binding.toolbar.actionBarBackButton.setOnClickListener {
                presenter.onBackPressed()
            }
            binding.nextButton.setOnClickListener {
                presenter.onNextPressed()
            }
        }
    }

    override fun showPreviousScreen() {
        whenCreated {
            // Returns to the previous wizard destination.
            @Suppress("DEPRECATION")
            findNavController().navigateUp()
        }
    }
}
