/*
 * Shows a screen where the user picks how a group's credentials are shared, and passes back
 * presses and button taps to a Moxy presenter built from the navigation arguments. The presenter
 * answers through the view methods. initView fills in the group name, host count and button
 * listeners. The show methods open one of three info screens with the same group id, name and
 * type. finishFlow closes the activity as cancelled. Each callback runs inside launchWhenStarted,
 * so UI and navigation work waits until the fragment is at least started.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import databinding.ChooseSharingModeBinding
import args.ChooseSharingModeArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.ChooseSharingModePresenter
import navigation.NavigationHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.ChooseSharingModeView
import java.text.MessageFormat

class ChooseSharingModeFragment : MvpAppCompatFragment(), ChooseSharingModeView {

    /**
     * Assigned in onCreate, before any back press can reach this fragment.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val navArgs by navArgs<ChooseSharingModeArgs>()

    /**
     * The presenter is created by moxyPresenter and reads navArgs at that point, so the fragment's
     * arguments must already be set.
     */
    private val presenter by moxyPresenter {
        ChooseSharingModePresenter(
            navArgs.groupId, navArgs.groupName, navArgs.groupType
        )
    }

    /**
     * Throws if read before onCreateView has inflated the binding.
     */
    private val requireBinding: ChooseSharingModeBinding
        get() = _binding ?: throw IllegalStateException()

    private var _binding: ChooseSharingModeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as the lifecycle owner, so while the fragment is active a
        // back press goes to the presenter instead of the default handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this) {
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
        _binding = ChooseSharingModeBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun initView(groupName: String, hostsCount: Int) {
        lifecycleScope.launchWhenStarted {
            // The toolbar title is set only when the host is a CredentialsSharingActivity; any
            // other host leaves its toolbar as it is.
            if (requireActivity() is CredentialsSharingActivity) {
                val title =
                    getString(R.string.credentials_sharing_choose_mode_toolbar_title)
                (requireActivity() as CredentialsSharingActivity).setToolbarTitle(title)
            }

            requireBinding.groupNameText.text = groupName
            val hostsCountFormat = getString(R.string.hosts_plurals)
            // The hosts_plurals string is used as a MessageFormat pattern with hostsCount as
            // argument 0, so the plural wording comes from the resource.
            val hostsCountText = MessageFormat.format(hostsCountFormat, hostsCount)
            requireBinding.hostsCountText.text = hostsCountText

            with(requireBinding.doNotShareButton) {
                setOnClickListener { presenter.onDoNotShareCredentialsButtonClicked() }
            }

            with(requireBinding.shareCredentialsButton) {
                setOnClickListener { presenter.onShareCredentialsButtonClicked() }
            }

            with(requireBinding.multikeyButton) {
                setOnClickListener { presenter.onMultikeyButtonClicked() }
            }
        }
    }

    override fun showDoNotShareCredentialsInfoScreen() {
        lifecycleScope.launchWhenStarted {
            // The argument order here is name, type, id, not the id, name, type order the
            // presenter takes.
            val action = NavGraphDirections.actionChooseSharingModeToDoNotShare(
                navArgs.groupName, navArgs.groupType, navArgs.groupId
            )
            NavigationHelper.navController(this@ChooseSharingModeFragment).navigate(action)
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            requireActivity().run {
                // The activity that started this one receives a cancelled result before this
                // activity closes.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun showShareCredentialsInfoScreen() {
        lifecycleScope.launchWhenStarted {
            // Same arguments and order as the do-not-share route; only the destination differs.
            val action = NavGraphDirections.actionChooseSharingModeToShareCredentials(
                navArgs.groupName, navArgs.groupType, navArgs.groupId
            )
            NavigationHelper.navController(this@ChooseSharingModeFragment).navigate(action)
        }
    }

    override fun showMultikeyInfoScreen() {
        lifecycleScope.launchWhenStarted {
            val action = NavGraphDirections.actionChooseSharingModeToMultikey(
                navArgs.groupName, navArgs.groupType, navArgs.groupId
            )
            NavigationHelper.navController(this@ChooseSharingModeFragment).navigate(action)
        }
    }

}
