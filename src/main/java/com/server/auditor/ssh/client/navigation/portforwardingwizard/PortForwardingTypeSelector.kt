/*
 * Drives the first screen of the port forwarding wizard, where the user picks local, remote or
 * dynamic forwarding. A Moxy presenter makes the decisions, and this fragment only renders them
 * and reports input back. Tab changes, continue, skip, back and the learn-more link are all
 * forwarded to the presenter, which calls back through the view methods here. Those callbacks swap
 * the visible animation and description text, or navigate on with a PortForwardingWizardData whose
 * type is the tab index (0 local, 1 remote, 2 dynamic). The binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingTypeSelectorPresenter
import app.ui.binding.PortForwardingTypeSelectorBinding
import directions.PortForwardingTypeSelectorDirections
import ui.fragments.whenCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navigation.NavigationHelper
import app.newcrypto.SpanUtils
import views.PortForwardingTypeSelectorView

class PortForwardingTypeSelector : MvpAppCompatFragment(), PortForwardingTypeSelectorView {

    /**
     * Built once through the moxyPresenter delegate; every listener and nested class below reaches
     * the presenter through this property.
     */
    private val presenter by moxyPresenter {
        PortForwardingTypeSelectorPresenter()
    }

    /**
     * Throws if views are touched before onCreateView or after onDestroyView, so a late callback
     * fails loudly instead of writing to a detached hierarchy.
     */
    private val binding: PortForwardingTypeSelectorBinding
        get() = _binding ?: throw IllegalStateException()
    private var _binding: PortForwardingTypeSelectorBinding? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle and replaces the default back
        // behaviour, so the presenter decides whether to finish or go elsewhere.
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

        // The view is not attached to the container here because the fragment manager adds the
        // returned root itself.
        _binding = PortForwardingTypeSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the reference keeps the destroyed view hierarchy from being held while the
        // fragment instance lives on.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // Pairs with the registration in onAttach, so each attach adds exactly one callback and
        // each detach removes it.
        onBackPressedCallback.remove()
    }

    override fun initView() {
        whenCreated {
            binding.actionBar.actionBarTitle.text = getString(R.string.port_forwarding_title)
            binding.actionBar.actionBarBackButton.setOnClickListener {
                presenter.onBackPressed()
            }

            binding.continueButton.setOnClickListener {
                // The selected tab position is the rule type index, matching getTypeIndex and the
                // values given to PortForwardingWizardData in the start methods.
                presenter.onContinueButtonPressed(binding.typeTabLayout.selectedTabPosition)
            }

            binding.skipButton.setOnClickListener {
                presenter.onSkipButtonPressed(binding.typeTabLayout.selectedTabPosition)
            }

            // Only actual selections reach the presenter; reselecting the current tab and
            // unselection are ignored.
            binding.typeTabLayout.addOnTabSelectedListener(TabSelectionListener(this@PortForwardingTypeSelector))
        }
    }

    /**
     * Exactly one of the three animations is shown. INVISIBLE rather than GONE keeps the layout
     * from shifting when tabs change.
     */
    override fun showLocalTypeDescription() {
        whenCreated {
            binding.localRuleAnimation.visibility = View.VISIBLE
            binding.remoteRuleAnimation.visibility = View.INVISIBLE
            binding.dynamicRuleAnimation.visibility = View.INVISIBLE
            binding.localRuleAnimation.playAnimation()
            val builder: SpannableStringBuilder = SpannableStringBuilder(
                    getString(R.string.local_port_forwarding_description))
            // This call also installs the text on ruleTypeDescription, so the string built here is
            // what the user sees.
            highlightLearnMoreLink(builder)
            // Scrolls back to the top so a newly chosen description is read from its start, not
            // from where the old one was scrolled.
            scrollToTop()
        }
    }

    override fun showRemoteTypeDescription() {
        whenCreated {
            binding.localRuleAnimation.visibility = View.INVISIBLE
            binding.remoteRuleAnimation.visibility = View.VISIBLE
            binding.dynamicRuleAnimation.visibility = View.INVISIBLE
            binding.remoteRuleAnimation.playAnimation()
            val builder: SpannableStringBuilder = SpannableStringBuilder(
                    getString(R.string.remote_port_forwarding_description))
            highlightLearnMoreLink(builder)
            scrollToTop()
        }
    }

    override fun showDynamicTypeDescription() {
        whenCreated {
            binding.localRuleAnimation.visibility = View.INVISIBLE
            binding.remoteRuleAnimation.visibility = View.INVISIBLE
            binding.dynamicRuleAnimation.visibility = View.VISIBLE
            binding.dynamicRuleAnimation.playAnimation()
            val builder: SpannableStringBuilder = SpannableStringBuilder(
                    getString(R.string.dynamic_port_forwarding_description))
            highlightLearnMoreLink(builder)
            scrollToTop()
        }
    }

    override fun startLocalRuleCreation() {
        whenCreated {
            // Type 0 is the local tab, so the rule screen receives the same index the tab layout
            // used.
            val data = PortForwardingWizardData(0)
            val action = PortForwardingTypeSelectorDirections.actionTypeSelectionScreenToCreateLocalRule(data)
            NavigationHelper.findNavController(this@PortForwardingTypeSelector).navigate(action)
        }
    }

    override fun startRemoteRuleCreation() {
        whenCreated {
            val data = PortForwardingWizardData(1)
            val action = PortForwardingTypeSelectorDirections.actionTypeSelectionScreenToCreateRemoteRule(data)
            NavigationHelper.findNavController(this@PortForwardingTypeSelector).navigate(action)
        }
    }

    override fun startDynamicRuleCreation() {
        whenCreated {
            val data = PortForwardingWizardData(2)
            val action = PortForwardingTypeSelectorDirections.actionTypeSelectionScreenToCreateDynamicRule(data)
            NavigationHelper.findNavController(this@PortForwardingTypeSelector).navigate(action)
        }
    }

    /**
     * The type comes from the presenter as the selected tab index. It is passed through unchanged,
     * and the data is marked as not created by the wizard before going to the generic rule screen.
     */
    override fun skipWizard(type: Int) {
        whenCreated {
            val data = PortForwardingWizardData(type)
            data.setRuleCreatedByWizard(false)

            val action = PortForwardingTypeSelectorDirections.actionTypeSelectionScreenToCreateRule(data)
            NavigationHelper.findNavController(this@PortForwardingTypeSelector).navigate(action)
        }
    }

    override fun finishFlow() {
        whenCreated {
            requireActivity().finish()
        }
    }

    override fun openLearnMorePage() {
        whenCreated {
            val url = getString(R.string.port_forwarding_help_link)
            val webpage = Uri.parse(url)
            val context = requireContext()

            val intent = Intent(Intent.ACTION_VIEW, webpage)
            // resolveActivity returns null when no installed app can view the link. The dialog
            // then shows the URL itself, so the address is still visible.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                AlertDialog.Builder(context)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    private fun scrollToTop() {
        binding.scrollableContent.smoothScrollTo(0, 0)
    }

    /**
     * Applies a clickable span and a bold span to the highlighted phrase in the given text.
     * LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
     * highlight hides the tap tint.
     */
    private fun highlightLearnMoreLink(builder: SpannableStringBuilder) {
        whenCreated {
            SpanUtils.applySpans(builder,
                    requireContext().getString(
                            R.string.group_sharing_identity_not_shares_learn_more_highlight),
                    LearnMoreClickableSpan(this@PortForwardingTypeSelector),
                    StyleSpan(Typeface.BOLD))
            binding.ruleTypeDescription.text = builder
            binding.ruleTypeDescription.movementMethod = LinkMovementMethod.getInstance()
            binding.ruleTypeDescription.setHighlightColor(Color.TRANSPARENT)
        }
    }

    /**
     * Holds the fragment so it can reach the private presenter; tab.position is forwarded as the
     * type index.
     */
    private class TabSelectionListener(
        private val selector: PortForwardingTypeSelector
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            selector.presenter.onTabItemSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    /**
     * Sends taps on the highlighted phrase to the presenter instead of opening the page directly.
     */
    private class LearnMoreClickableSpan(
        private val selector: PortForwardingTypeSelector
        ) : ClickableSpan() {
        override fun onClick(widget: View) {
            selector.presenter.onLearnMoreClicked()
        }
    }

    /**
     * Matching is exact and case-sensitive: "Remote Rule" gives 1, while "remote rule" falls
     * through to 0.
     */
    companion object {

        // Maps a rule type label to its tab index; unknown labels fall back to the local rule tab.
        fun getTypeIndex(typeAsString: String): Int = when (typeAsString) {
            "Local Rule" -> 0
            "Remote Rule" -> 1
            "Dynamic Rule" -> 2
            else -> 0
        }

    }
}
