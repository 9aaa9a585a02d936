/*
 * A fragment screen that lets the user create one port-forwarding rule inside a wizard, with a
 * Moxy presenter built from the wizard data in the navigation arguments. User input, such as text
 * edits, tab switches, clicks and back presses, goes straight to the presenter. The presenter
 * answers through the view methods here to fill fields, switch between the local, remote and
 * dynamic layouts, enable saving and navigate. Each view method runs its body through whenCreated.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.portforwarding.navigation.PortForwardingWizardArgs
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingCreateRulePresenter
import views.PortForwardingCreateRuleView
import databinding.FragmentPortForwardingCreateRuleBinding
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class PortForwardingCreateRule : MvpAppCompatFragment(), PortForwardingCreateRuleView {

    /**
     * Read lazily, so the presenter can be built only once the fragment's navigation arguments are
     * available.
     */
    private val args by navArgs<PortForwardingWizardArgs>()
    /**
     * Assigned in onAttach and removed in onDetach, so onDetach depends on onAttach having run
     * first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val presenter by moxyPresenter {
        PortForwardingCreateRulePresenter(args.wizardData)
    }

    private var _binding: FragmentPortForwardingCreateRuleBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle. System back presses reach the presenter instead of
        // the default pop, so the presenter decides between stepping back and finishing through
        // showPreviousScreen.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.apply { isEnabled = true }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentPortForwardingCreateRuleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed. The
        // binding getter throws from this point until the next onCreateView.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // After this, back presses no longer reach the presenter.
        onBackPressedCallback.remove()
    }

    /**
     * Throws IllegalStateException if it is used outside the view's lifetime.
     */
    private val binding: FragmentPortForwardingCreateRuleBinding
        get() = _binding ?: throw IllegalStateException()

    override fun initView(selectedTabPosition: Int) = whenCreated {
        binding.toolbar.toolbarTitleTv.text = getString(R.string.create_rule_title)
        binding.toolbar.toolbarBackBtn.setOnClickListener {
            presenter.onBackPressed()
        }
        binding.intermediateHosts.setOnClickListener {
            presenter.onIntermediateHostFieldClicked()
        }
        // Every text listener turns a null Editable into an empty string, so the presenter always
        // receives a non-null value.
        binding.labelEditText.doAfterTextChanged {
            presenter.onLabelChanged(it?.toString().orEmpty())
        }
        binding.localPortEditText.doAfterTextChanged {
            presenter.onLocalPortChanged(it?.toString().orEmpty())
        }
        binding.bindAddressEditText.doAfterTextChanged {
            presenter.onBindAddressChanged(it?.toString().orEmpty())
        }
        binding.destinationAddressEditText.doAfterTextChanged {
            presenter.onDestinationAddressChanged(it?.toString().orEmpty())
        }
        binding.destinationPortEditText.doAfterTextChanged {
            presenter.onDestinationPortChanged(it?.toString().orEmpty())
        }
        binding.actionDone.setOnClickListener {
            presenter.onSaveButtonPressed()
        }
        binding.infoIconLl.setOnClickListener {
            // Whether the explanation is shown comes from the current visibility of
            // descriptionImages. It is sent with the current tab so the presenter can toggle the
            // explanation for that tab.
            val isExplanationShown = binding.descriptionImages.visibility == View.VISIBLE
            presenter.onInfoButtonPressed(isExplanationShown, binding.typeTabLayout.selectedTabPosition)
        }
        binding.typeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                presenter.onTabItemSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The listener is registered before this call, so changing the tab reaches
        // onTabItemSelected. If the tab is already selected, TabLayout only calls onTabReselected,
        // which does nothing. An out-of-range position gives null, and nothing is selected.
        binding.typeTabLayout.getTabAt(selectedTabPosition)?.select()
    }

    /**
     * Scrolls back to the top after a type switch rearranges the visible sections.
     */
    private fun resetScroll() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    override fun showPreviousScreen() = whenCreated {
        val navController = findNavController()
        // When the back stack holds exactly two entries, the whole activity finishes. Otherwise
        // navigateUp returns to the previous wizard step.
        if (navController.currentBackStack.value.size == 2) {
            requireActivity().finish()
        } else {
            navController.navigateUp()
        }
    }

    override fun setDestinationPortValue(destinationPortValue: String) = whenCreated {
        // setText fires the doAfterTextChanged listener, so the presenter gets this value back
        // through onDestinationPortChanged. The other setters here behave the same way.
        binding.destinationPortEditText.setText(destinationPortValue)
    }

    override fun setBindAddressValue(bindAddress: String) = whenCreated {
        binding.bindAddressEditText.setText(bindAddress)
    }

    override fun showDynamicTypeUI() = whenCreated {
        // The type layouts are hidden with INVISIBLE, so they keep their space. The host and
        // remote-server rows below use GONE and collapse.
        binding.localLl.visibility = View.INVISIBLE
        binding.remoteLl.visibility = View.INVISIBLE
        binding.sshDynamicLl.visibility = View.VISIBLE
        binding.sshDynamicLl.updatePortForwardingType()
        binding.localPortTilt.hint = getString(R.string.rule_creation_local_port_hint)
        binding.intermediateHosts.hint = getString(R.string.rule_creation_intermediate_host_hint)
        binding.hostHint.text = getString(R.string.rule_creation_intermediate_host_hint)
        binding.intermediateHostLl.visibility = View.GONE
        binding.remoteServerLl.visibility = View.GONE
        resetScroll()
    }

    override fun setLocalPortValue(portValue: String) = whenCreated {
        binding.localPortEditText.setText(portValue)
    }

    override fun enableSaveButton(enabled: Boolean) = whenCreated {
        binding.actionDone.isEnabled = enabled
    }

    override fun setDestinationAddress(destinationAddress: String) = whenCreated {
        binding.destinationAddressEditText.setText(destinationAddress)
    }

    override fun setRuleLabel(label: String) = whenCreated {
        binding.labelEditText.setText(label)
    }

    override fun updateScreenTitle(titleResId: Int) = whenCreated {
        binding.toolbar.toolbarTitleTv.text = getString(titleResId)
    }

    override fun showRemoteTypeUI() = whenCreated {
        binding.remoteLl.visibility = View.VISIBLE
        binding.remoteLl.updatePortForwardingType()
        binding.sshDynamicLl.visibility = View.INVISIBLE
        binding.localLl.visibility = View.INVISIBLE
        binding.remoteServerLl.visibility = View.VISIBLE
        // The remote type reuses the local-port and intermediate-host fields and only swaps their
        // hints for remote-port and remote-host text.
        binding.localPortTilt.hint = getString(R.string.rule_creation_remote_port_number)
        binding.intermediateHosts.hint = getString(R.string.rule_creation_remote_host)
        binding.hostHint.text = getString(R.string.rule_creation_remote_host)
        binding.intermediateHostLl.visibility = View.VISIBLE
        resetScroll()
    }

    override fun showLocalTypeUI() = whenCreated {
        // This is the same field set as the dynamic layout, but with the intermediate-host and
        // remote-server rows visible again.
        binding.localLl.visibility = View.VISIBLE
        binding.localLl.updatePortForwardingType()
        binding.intermediateHostLl.visibility = View.VISIBLE
        binding.sshDynamicLl.visibility = View.INVISIBLE
        binding.remoteLl.visibility = View.INVISIBLE
        binding.remoteServerLl.visibility = View.VISIBLE
        binding.localPortTilt.hint = getString(R.string.rule_creation_local_port_hint)
        binding.intermediateHosts.hint = getString(R.string.rule_creation_intermediate_host_hint)
        binding.hostHint.text = getString(R.string.rule_creation_intermediate_host_hint)
        resetScroll()
    }

    override fun closeFlow() = whenCreated {
        requireActivity().run {
            // RESULT_OK tells the activity that started the wizard that a rule was created.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showHostSelector() = whenCreated {
        // The listener is registered before navigating so that the selector's result under this
        // key reaches presenter.updateHostData. Registering again with the same key replaces the
        // earlier listener.
        setFragmentResultListener("selectedHostRequestKey") { _, result ->
            presenter.updateHostData(result)
        }

        val direction = PortForwardingCreateRuleDirections.actionCreateRuleToIntermediateHostSelector()
        findNavController().navigate(direction)
    }

    override fun setIntermediateHostData(intermediateHostData: String) = whenCreated {
        binding.intermediateHosts.setText(intermediateHostData)
    }

    override fun updateDescriptionVisibility(visible: Boolean) = whenCreated {
        // Driven by the presenter, which the info button tells whether the images are currently
        // visible.
        binding.descriptionImages.isVisible = visible
    }

    override fun updateIntermediateHostHintVisibility(visible: Boolean) = whenCreated {
        binding.hostHint.isVisible = visible
    }

    override fun updateTabsVisibility(visible: Boolean) = whenCreated {
        // Hides or shows the whole type selector, so the user can no longer switch the rule type
        // while it is hidden.
        binding.typeTabLayout.isVisible = visible
    }

    companion object
}
