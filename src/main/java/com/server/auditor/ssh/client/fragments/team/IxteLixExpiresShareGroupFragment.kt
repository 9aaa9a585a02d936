/*
 * Shows a screen where the user names a group to share before a trial expires, and passes each
 * button press to a Moxy presenter built from the navigation arguments. The presenter calls back
 * into initView to set up the screen, and into close, showSharingError or
 * openSuccessfulSharingScreen to finish. Those three wait until the fragment is at least started
 * before touching the UI. initView creates the back-press callback that onDestroy later removes,
 * so initView has to run first.
 */
package com.server.auditor.ssh.client.fragments.team

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiresSomeDaysShareGroupPresenter
import app.ui.binding.ShareGroupFragmentBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import team.ShareGroupDirections
import team.ShareGroupNavArgs
import app.dashboard.SharingView

class IxteLixExpiresShareGroupFragment : MvpAppCompatFragment(
    R.layout.team_trial_expires_share_group_fragment), SharingView {
    private val navArgs: ShareGroupNavArgs by navArgs()
    private var _binding: ShareGroupFragmentBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding: ShareGroupFragmentBinding
        get() = _binding ?: throw IllegalStateException()
    /**
     * Built lazily from the nav args, so navArgs must hold shareEnabled and trialDays when the
     * presenter is first used.
     */
    private val presenter by moxyPresenter { IxteLixExpiresSomeDaysShareGroupPresenter(navArgs.shareEnabled, navArgs.trialDays) }
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Replaced with the field's full text on every edit, and sent to the presenter when Continue
     * is pressed.
     */
    private var groupName: String = "Shared Group"

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, parent, savedInstanceState)
        // attachToRoot is false because the fragment framework adds the returned root to the
        // parent itself.
        _binding = ShareGroupFragmentBinding.inflate(layoutInflater, parent, false)
        return binding.root
    }

    override fun initView(daysUntilExpires: Long) {
        // The day count fills the placeholder in the string resource, so 3 produces the subtitle
        // for three days.
        binding.subtitle.text = getString(R.string.team_trial_expires_info_share_group_subtitle, daysUntilExpires)

        binding.groupNameEditField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                this@IxteLixExpiresShareGroupFragment.groupName = binding.groupNameEditField.text.toString()
                // isNotBlank already rules out empty text, so "   " disables Continue and " a"
                // enables it.
                binding.continueButton.isEnabled = groupName.isNotBlank() && groupName.isNotEmpty()
            }
        })

        binding.continueButton.setOnClickListener {
            presenter.onContinueButtonPressed(groupName)
        }

        binding.decideLaterButton.setOnClickListener {
            presenter.onDecideLaterButtonPressed()
        }

        // Back presses take the same path as the Decide Later button, and the callback is tied to
        // this fragment's lifecycle.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onDecideLaterButtonPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun close() {
        // launchWhenStarted suspends until the lifecycle reaches STARTED, so a call made while the
        // fragment is stopped runs when it becomes visible again.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun showSharingError() {
        lifecycleScope.launchWhenStarted {
            Toast.makeText(requireContext(), R.string.sharing_group_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun openSuccessfulSharingScreen(successfulSharing: Boolean, groupId: Long) {
        lifecycleScope.launchWhenStarted {
            // The single group id is wrapped in a one-element array for the destination's
            // arguments.
            val direction = ShareGroupDirections.actionIxteLixExpiresShareGroup(
                successfulSharing, longArrayOf(groupId)
            )

            findNavController().navigate(direction)
        }
    }

    override fun onDestroy() {
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    companion object
}
