/*
 * A screen where the user names or confirms the group to share, built as a Moxy view whose
 * presenter is created from the navigation arguments. The presenter drives the screen by calling
 * the view methods below. Each of those methods defers its UI work with launchWhenStarted, so the
 * binding is only touched once the view exists and is started. User actions go back to the
 * presenter: text edits go to onGroupNameChanged, Continue goes to showSharingGroup, and both
 * system back and the header back button go to showProgress. The fragment leaves the screen only
 * when the presenter calls navigateUp or navigateToCompanyDetailsScreen.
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
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixChooseGroupPresenter
import app.dashboard.CreateIxteLixChooseGroupView
import app.ui.binding.CreateIxteLixChooseGroupBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navigation.CreateTeamTrialChooseGroupArgs
import navigation.CreateTeamTrialChooseGroupDirections
import app.team.IxteLixDBEntitiesRepository
import app.util.SpannableUtils
import util.newEditable

class CreateIxteLixChooseGroup : MvpAppCompatFragment(), CreateIxteLixChooseGroupView {

    private val args: CreateTeamTrialChooseGroupArgs by navArgs()
    /**
     * Built lazily on first access, so reading args at that point needs the fragment's arguments
     * bundle to be set.
     */
    private val presenter: CreateIxteLixChooseGroupPresenter by moxyPresenter {
        CreateIxteLixChooseGroupPresenter(
            args.sharingKey,
            args.groupId,
            args.groupNameKey,
            args.isShared
        )
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so system back is handed to the
        // presenter instead of popping the back stack directly.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.showProgress()
        }.also { it.isEnabled = true }
    }

    private var _binding: CreateIxteLixChooseGroupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = CreateIxteLixChooseGroupBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // Drops view references so the destroyed view hierarchy is not retained by the fragment.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Unregisters the callback added in onAttach; a later attach registers a fresh one.
        onBackPressedCallback.remove()
        super.onDetach()
    }


    private fun setupGroupNameField() {
        binding.groupNameEditField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty string, so the presenter always gets a
                // non-null name.
                presenter.onGroupNameChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        binding.groupNameEditField.setOnFocusChangeListener(::onGroupNameFocusChanged)
    }

    // Puts the default group name into the field when it gains focus while empty or blank.
    private fun onGroupNameFocusChanged(v: View, hasFocus: Boolean) {
        // Losing focus never changes the text.
        if (!hasFocus) return

        // The blank check also covers the empty case, so a field holding only spaces, such as "
        // ", is replaced too.
        if (
            binding.groupNameEditField.text.isNullOrEmpty()
            || binding.groupNameEditField.text.isNullOrBlank()
        ) {
            binding.groupNameEditField.setText(
                getString(R.string.team_trial_via_sharing_default_group_name).newEditable()
            )
        }
    }

    private fun setupHeader() {
        binding.actionBar.apply {
            actionBarTitle.text = getString(R.string.create_team_promo_screen_group_to_share_title)
            actionBarBackButton.setOnClickListener { presenter.showProgress() }
        }
    }


    override fun initView() {
        // The presenter may call this before onCreateView has run; waiting for STARTED ensures the
        // binding is set before listeners are attached.
        lifecycleScope.launchWhenStarted {
            setupHeader()
            setupGroupNameField()

            binding.continueButton.setOnClickListener {
                presenter.showSharingGroup()
            }
        }
    }

    /**
     * setText fires the TextWatcher, so the presenter receives onGroupNameChanged with this same
     * name.
     */
    override fun setGroupName(name: String) {
        lifecycleScope.launchWhenStarted {
            binding.groupNameEditField.setText(name)
        }
    }

    /**
     * Shows the existing group's name and host-count title in the header and footer.
     */
    override fun setExistGroupView(groupParameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters) {
        lifecycleScope.launchWhenStarted {
            binding.headerText.text = groupParameters.groupName
            binding.footerText.text = groupParameters.hostsCountTitle
        }
    }

    override fun formattingSubtitle() {
        lifecycleScope.launchWhenStarted {
            val spannableHintText = SpannableStringBuilder(
                getString(R.string.create_team_promo_screen_group_to_share_note)
            )
            val valueString =
                getString(R.string.create_team_promo_screen_group_to_share_note_all_hosts)
            // The all-hosts phrase is passed with a bold StyleSpan so that part of the note stands
            // out.
            val formattedHintText =
                SpannableUtils.applySpan(spannableHintText, valueString, StyleSpan(Typeface.BOLD))

            // SPANNABLE buffer type keeps the bold span when the text is stored.
            binding.groupNoteText.setText(formattedHintText, TextView.BufferType.SPANNABLE)
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenStarted {
            findNavController().navigateUp()
        }
    }

    /**
     * Expects one of the View visibility constants, such as VISIBLE or GONE.
     */
    override fun setGroupCheckerImageVisibility(visibility: Int) {
        lifecycleScope.launchWhenStarted {
            binding.checkerImage.visibility = visibility
        }
    }

    override fun navigateToCompanyDetailsScreen(
        sharingType: String,
        groupId: Long,
        groupName: String,
        isShared: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            // The chosen sharing type and group values become the arguments of the next
            // destination.
            val action = CreateTeamTrialChooseGroupDirections.actionCreateIxteLixForHost(
                sharingType,
                groupId,
                groupName,
                isShared
            )
            findNavController().navigate(action)
        }
    }
}
