/*
 * Shows a paged promo screen with a dot indicator and one action button, and passes every user
 * action to CreateIxteLixLandingPresenter, which is built from the navigation arguments. The
 * presenter drives the screen back through the GroupFlowView methods: initView sets up the header,
 * pager and button, and the navigate, open and finish methods move to the next destination or
 * close the hosting activity. Each of these callbacks puts its UI work inside launchWhenStarted,
 * so it runs only once the fragment is at least started. The binding exists only between
 * onCreateView and onDestroyView, and the back callback only between onAttach and onDetach.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixLandingPresenter
import app.ui.binding.CreateIxteLixLandingBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.ixtelix.CreateIxteLixLandingArgs
import ixtelix.CreateIxteLixLandingDirections
import ixtelix.IxteLixPagerAdapter
import app.dashboard.GroupFlowView

class CreateIxteLixLanding : MvpAppCompatFragment(), GroupFlowView {

    private val navArgsLazy by navArgs<CreateIxteLixLandingArgs>()
    /**
     * Moxy creates the presenter lazily on first access, and the navigation arguments are read at
     * that moment, so they must already be in the fragment's arguments.
     */
    private val presenter by moxyPresenter {
        CreateIxteLixLandingPresenter(
            navArgsLazy.sharingGroupId,
            navArgsLazy.groupNameKey,
            navArgsLazy.sharingKey,
        )
    }
    private var _binding: CreateIxteLixLandingBinding? = null
    /**
     * Throws IllegalStateException instead of returning null when no view exists, so misuse
     * outside the view lifecycle shows up at once.
     */
    private val binding: CreateIxteLixLandingBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Because this fragment is the owner, the callback is active only while the fragment is
        // started. While it is active, back presses go to the presenter instead of the default
        // back handling.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(
                owner = this,
            ) {
                presenter.onBackPressed()
            }.apply {
                isEnabled = true
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = CreateIxteLixLandingBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding reference is dropped here to stop it
        // holding destroyed views.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removes the callback that onAttach registered, so its registration matches the attached
        // period.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView(isOnboarding: Boolean) {
        // Waits until the lifecycle reaches STARTED, which comes after onCreateView, so binding is
        // safe to read inside the block.
        lifecycleScope.launchWhenStarted {
            setupHeader()
            setupViewPager()

            // In the onboarding case the button has no icon. Otherwise a link icon is placed after
            // the text, and each case routes the click to a different presenter method.
            if (isOnboarding) {
                binding.shareGroup.text = resources.getString(R.string.ttvs_onboarding_screen_create_a_team_button)
                binding.shareGroup.icon = null
                binding.shareGroup.setOnClickListener {
                    presenter.showFirstScreenAfterOnboarding()
                }
            } else {
                binding.shareGroup.text = resources.getString(R.string.team_trial_expired_switch_to_termius_for_teams_button)
                binding.shareGroup.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_link)
                binding.shareGroup.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
                binding.shareGroup.setOnClickListener {
                    presenter.onSwitchToTeamButtonClicked()
                }
            }
        }
    }

    private fun setupHeader() {
        binding.actionBar.actionBarTitle.text = getString(R.string.create_team_promo_screen_termius_for_teams_title)
        binding.actionBar.actionBarBackButton.apply {
            setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.close_white))
            setOnClickListener {
                presenter.onBackPressed()
            }
        }
    }

    private fun setupViewPager() {
        binding.mainPager.adapter = IxteLixPagerAdapter()
        // Keeps up to three pages on each side laid out, so the neighbouring pages exist and can
        // be shifted into view. The two clipping flags below let them draw outside the pager's
        // bounds.
        binding.mainPager.offscreenPageLimit = 3
        binding.mainPager.clipChildren = false
        binding.mainPager.clipToPadding = false
        binding.mainPager.setPageTransformer { page, position ->
            // Shift neighbouring pages so that the edges of the adjacent cards stay visible
            val cardView = view?.findViewById<View>(R.id.card_view)
            if (cardView != null) {
                // For example, with a page width of 400 px and a card width of 320 px, the page at
                // position 1 gets translationX -80 and the page at -1 gets +80, so each
                // neighbour's card edge peeks in. The lookup finds the first card_view in the
                // fragment's view. If none is found, no shift is applied.
                page.translationX = position * -(page.width - cardView.measuredWidth)
            }
        }
        // The configure lambda is empty, so the tabs get no text or icon and serve only as dots,
        // one per adapter page.
        TabLayoutMediator(binding.dotIndicator, binding.mainPager, true) { _, _ -> }.attach()
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            // RESULT_CANCELED tells the calling activity that the flow ended without a result.
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
    }

    override fun navigateToChooseGroupScreen(
        sharingType: String,
        sharingGroupId: Long,
        sharedGroupName: String,
        isTeamOwner: Boolean,
    ) {
        lifecycleScope.launchWhenStarted {
            findNavController()
                .navigate(
                    CreateIxteLixLandingDirections.actionToChooseGroup(
                        sharingType,
                        sharingGroupId,
                        sharedGroupName,
                        isTeamOwner,
                    )
                )
        }
    }

    /**
     * Unlike the choose-group and company-details routes, this route passes no shared group name.
     */
    override fun navigateToCreateNewGroupScreen(
        sharingType: String,
        sharingGroupId: Long,
        isTeamOwner: Boolean,
    ) {
        lifecycleScope.launchWhenStarted {
            findNavController()
                .navigate(
                    CreateIxteLixLandingDirections.actionToCreateNewGroup(
                        sharingType,
                        sharingGroupId,
                        isTeamOwner,
                    )
                )
        }
    }

    override fun navigateToCompanyDetailsScreen(
        sharingType: String,
        sharingGroupId: Long,
        sharedGroupName: String,
        isTeamOwner: Boolean,
    ) {
        lifecycleScope.launchWhenStarted {
            findNavController()
                .navigate(
                    CreateIxteLixLandingDirections.actionToCompanyDetails(
                        sharingType,
                        sharingGroupId,
                        sharedGroupName,
                        isTeamOwner,
                    )
                )
        }
    }

    override fun openAccountManagement(teamOwnerEmail: String) {
        lifecycleScope.launchWhenStarted {
            val uri = "https://account.example/"
            // The resource string is formatted with the base address and the team owner's email to
            // build the address that is opened.
            val textWithEmail = getString(R.string.billing_address_with_email, uri, teamOwnerEmail)
            val openBrowserIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(textWithEmail)
            }
            if (openBrowserIntent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(openBrowserIntent)
            } else {
                // If no installed app can handle ACTION_VIEW, the composed address is shown in a
                // dialog instead, so it stays visible to the user.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(textWithEmail)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    override fun finishWithSuccess(groupId: Long) {
        lifecycleScope.launchWhenStarted {
            val intent = Intent().apply {
                // The calling activity reads the group id from this extra, together with the
                // result code set below.
                putExtra("groupIdForUpdate", groupId)
            }
            requireActivity().setResult(1002, intent)
            requireActivity().finish()
        }
    }

    companion object
}
