/*
 * Moxy MVP fragment where the user names a new group while creating a team trial. The presenter is
 * built from navigation arguments and drives the screen through the GroupNameView callbacks. Each
 * callback wraps its work in launchWhenStarted, so the view is touched only once the fragment is
 * at least started. Text edits go to onNameChanged, the continue button to createGroup, and both
 * back paths to onCloseClicked. The presenter answers with navigateUp or
 * navigateToCompanyDetailsScreen. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import navargs.CreateTeamTrialNewGroupArgs
import navargs.CreateTeamTrialNewGroupDirections
import app.dashboard.GroupNameView
import app.ui.binding.CreateIxteLixNewGroupBinding
import app.newcrypto.SpanUtils
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixNewGroupPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class CreateIxteLixNewGroup : MvpAppCompatFragment(), GroupNameView {
    private var _binding: CreateIxteLixNewGroupBinding? = null
    /**
     * Throws IllegalStateException when read outside the onCreateView to onDestroyView window.
     */
    private val binding: CreateIxteLixNewGroupBinding
        get() = _binding ?: throw IllegalStateException()

    private val args by navArgs<CreateTeamTrialNewGroupArgs>()
    /**
     * Moxy creates the presenter lazily from the navigation arguments, so the sharing key, team id
     * and sharing flag must be present in the fragment arguments.
     */
    private val presenter by moxyPresenter {
        CreateIxteLixNewGroupPresenter(
            args.sharingKey,
            args.teamId,
            args.sharingEnabled
        )
    }
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The system back press is routed to the presenter instead of popping the back stack, so
        // the presenter decides when to leave.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CreateIxteLixNewGroupBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to the destroyed view hierarchy;
        // later binding reads throw.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removes the callback registered in onAttach so a detached fragment stops intercepting
        // back presses; a new one is added on reattach.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun updateContinueButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            // Despite the parameter name, only the enabled state changes; the button stays on
            // screen.
            binding.continueButton.isEnabled = visible
        }
    }

    override fun formattingSubtitle() {
        lifecycleScope.launchWhenStarted {
            val note = SpannableStringBuilder(getString(R.string.create_team_promo_screen_group_to_share_note))
            val bold = getString(R.string.create_team_promo_screen_group_to_share_note_all_hosts)
            // Passes the note, the all-hosts text and a bold StyleSpan to SpanUtils.applySpans.
            SpanUtils.applySpans(note, bold, StyleSpan(Typeface.BOLD))
            // The SPANNABLE buffer type keeps the applied spans in the shown text.
            binding.groupNoteText.setText(note, TextView.BufferType.SPANNABLE)
        }
    }

    override fun navigateToCompanyDetailsScreen(sharingType: String, teamId: Long, sharedGroupName: String, isSharingEnabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            val direction =
                CreateTeamTrialNewGroupDirections.actionCreateIxteLixNewGroupToCompanyDetails(
                    sharingType,
                    teamId,
                    sharedGroupName,
                    isSharingEnabled
                )

            findNavController().navigate(direction)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            setupActionBar()

            binding.groupNameEditField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable becomes an empty string, so the presenter always gets a
                    // non-null name, with the full text after every edit.
                    presenter.onNameChanged(s?.toString() ?: "")
                }

            })
            binding.continueButton.setOnClickListener {
                presenter.createGroup()
            }

            // Focuses the name field so typing can start at once.
            binding.groupNameEditField.requestFocus()
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenStarted {
            findNavController().navigateUp()
        }
    }

    override fun setGroupName(name: String) {
        lifecycleScope.launchWhenStarted {
            // If the watcher from initView is already attached, this also calls
            // presenter.onNameChanged with the same name.
            binding.groupNameEditField.setText(name)
        }
    }

    private fun setupActionBar() {
        binding.actionBar.actionBarTitle.setText(getString(R.string.create_team_promo_screen_group_to_share_title))
        // Calls the same presenter method as the system back press, so both exits behave alike.
        binding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onCloseClicked()
        }
    }
}
