/*
 * Base fragment for a screen where the user invites colleagues by email or copies an invitation
 * link. It also picks a role and toggles forced two-factor. A Moxy presenter drives the screen
 * through the InviteView callbacks, and every callback posts its view work through
 * lifecycleScope.launchWhenCreated, so that work waits until the lifecycle reaches at least
 * CREATED. initView builds the members list and attaches the listeners, and user input flows back
 * to the presenter. Subclasses supply onInviteLinkRequested and onViewsCreated. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.InviteColleaguesAbstractPresenter
import databinding.InviteColleaguesBinding
import app.database.GridSpacingItemDecoration
import app.ui.invite.InviteView
import app.navigation.ixtelix.GroupMember
import members.MembersAdapter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.util.Snackbars
import app.util.TimeFormatter

abstract class InviteColleaguesAbstract : MvpAppCompatFragment(), InviteView {

    companion object

    /**
     * Registered in onAttach and removed in onDetach, so onDetach relies on onAttach having set it
     * first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Subclass hook, run right after the presenter has been told about the copy-link click.
     */
    abstract fun onInviteLinkRequested()

    /**
     * Subclass hook, called last in setupListeners, so every base listener is already attached
     * when it runs.
     */
    abstract fun onViewsCreated()

    private var _binding: InviteColleaguesBinding? = null

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView has
     * cleared the backing field.
     */
    protected val binding: InviteColleaguesBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Stays null if the clipboard service cannot be obtained; copyInvitationLink then skips both
     * the copy and the complete button state.
     */
    private var clipboardManager: ClipboardManager? = null
    /**
     * Created in setupRecyclerView, so updateInvitingMembersList requires initView to have run
     * first.
     */
    private lateinit var adapter: MembersAdapter

    /**
     * Indexed by spinner position in roleSelectedListener, so this array's order has to match the
     * spinner's entries.
     */
    private val roles: Array<String> by lazy {
        resources.getStringArray(R.array.team_member_roles)
    }

    private val presenter by moxyPresenter {
        InviteColleaguesAbstractPresenter()
    }

    private fun setupRecyclerView() {
        val spacing = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
        adapter = MembersAdapter()
        binding.membersList.adapter = adapter
        binding.membersList.addItemDecoration(GridSpacingItemDecoration(0, spacing))
        binding.membersList.layoutManager = LinearLayoutManager(requireContext())
        updateEmptyViewVisibility(adapter.itemCount == 0)
    }

    /**
     * The switch has already toggled when the click arrives, so isChecked is the requested new
     * state. The error text is then set for that direction, and tapping it retries the same
     * action.
     */
    private fun onTwoFactorSwitchClick(v: View) {
        presenter.on2faSwitchStateChanged(binding.twoFactorSwitch.isChecked)
        if (binding.twoFactorSwitch.isChecked) {
            val text = getString(R.string.could_not_enable_forced_2fa)
            // The string resource holds HTML markup, which is rendered into styled text here.
            binding.t2faTxVwError.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.t2faTxVwError.setOnClickListener(::onEnableTwoFaClick)
        } else {
            val text = getString(R.string.could_not_disable_forced_2fa)
            binding.t2faTxVwError.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.t2faTxVwError.setOnClickListener(::onDisableTwoFaClick)
        }
    }

    private fun onEnableTwoFaClick(v: View) {
        presenter.retryForce2FaEnabling()
    }

    private fun onDisableTwoFaClick(v: View) {
        presenter.retryForce2FaDisabling()
    }

    private fun onCopyLinkClick(v: View) {
        // The button stays indeterminate until the presenter calls copyInvitationLink or
        // resetInvitationLinkButton.
        binding.btCopyLink.setIndeterminateButtonState()
        presenter.onCopyInvitationLinkButtonClicked()
        onInviteLinkRequested()
    }

    private fun onSendInviteClick(v: View) {
        // The raw field text is passed untrimmed; any validation is left to the presenter.
        val email = binding.etEnterEmail.text.toString()
        presenter.onAddAnotherMemberButtonClicked(email)
    }

    private fun addInviteFieldWatcher() {
        binding.etEnterEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit sends the whole current text, letting the presenter decide through
            // updateInviteButtonState whether sending is allowed.
            override fun afterTextChanged(s: Editable?) {
                val email = binding.etEnterEmail.text.toString()

                presenter.onNewTeamMemberEntered(email)
            }
        })
    }

    private val roleSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            // Translates the spinner position into a role string; a position outside the roles
            // array would throw.
            presenter.setRole(roles[pos])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun setupCopyButton() {
        binding.btCopyLink.setOnClickListener(::onCopyLinkClick)
    }

    private fun setupInviteButton() {
        binding.btSend.setOnClickListener(::onSendInviteClick)
    }

    private fun setupTwoFactorSwitch() {
        binding
            .twoFactorSwitch
            .setOnClickListener(::onTwoFactorSwitchClick)
    }

    private fun setupListeners() {
        setupCopyButton()
        addInviteFieldWatcher()
        setupInviteButton()
        setupTwoFactorSwitch()
        binding.rolesSpinner.onItemSelectedListener = roleSelectedListener
        onViewsCreated()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, and back presses are sent to the
        // presenter instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The superclass result is ignored; the view returned is the inflated binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = InviteColleaguesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the view hierarchy is not held after destruction; later binding
        // reads throw.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Explicit removal keeps the activity's dispatcher from holding a callback for a detached
        // fragment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun clearInviteField() {
        lifecycleScope.launchWhenCreated {
            binding.etEnterEmail.setText(null)
        }
    }

    override fun start2faWheelSpinning() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorProgressWheel.spin()
        }
    }

    override fun stop2faWheelSpinning() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorProgressWheel.stopSpinning()
        }
    }

    override fun updateInvitingMembersList(members: List<GroupMember>) {
        // The whole list is replaced rather than diffed, and notifyDataSetChanged rebinds every
        // row.
        lifecycleScope.launchWhenCreated {
            // An empty list shows the empty view, and any non-empty list hides it.
            updateEmptyViewVisibility(members.isEmpty())
            adapter.items.run {
                clear()
                addAll(members)
            }
            adapter.notifyDataSetChanged()

            // When exactly one member is present, the scroll target is twice the scroll view's
            // height (for example 2 × 800 = 1600 px). That target lies past the visible area, so
            // the content scrolls toward its end and reveals the list.
            if (members.size == 1) {
                binding.contentScrollView
                    .smoothScrollTo(0, binding.contentScrollView.height * 2)
            }
        }
    }

    override fun set2faSwitcherAsChecked() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isChecked = true
        }
    }

    override fun set2faSwitcherAsUnchecked() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isChecked = false
        }
    }

    override fun disable2faSwitcher() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isEnabled = false
        }
    }

    override fun enable2faSwitcher() {
        lifecycleScope.launchWhenCreated {
            binding.twoFactorSwitch.isEnabled = true
        }
    }

    override fun initDefaultRole(position: Int) {
        lifecycleScope.launchWhenCreated {
            binding.rolesSpinner.setSelection(position)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            // Safe cast: a missing context or an unexpected service type leaves clipboardManager
            // null instead of throwing.
            clipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The adapter must exist before listeners or list updates touch it, hence this order.
            setupRecyclerView()
            setupListeners()
            // Focus is requested before asking for the keyboard, because showSoftInput targets the
            // focused field.
            binding.etEnterEmail.requestFocus()
            val inputMethodManager =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            inputMethodManager?.showSoftInput(
                binding.etEnterEmail, InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    override fun show2faErrorSection() {
        lifecycleScope.launchWhenCreated {
            binding.t2faTxVwError.isVisible = true
            binding.t2faTvDescError.isVisible = true
        }
    }

    override fun hide2faErrorSection() {
        lifecycleScope.launchWhenCreated {
            binding.t2faTxVwError.isVisible = false
            binding.t2faTvDescError.isVisible = false
        }
    }

    override fun resetInvitationLinkButton() {
        lifecycleScope.launchWhenCreated {
            binding.btCopyLink.setDefaultButtonState()
        }
    }

    override fun copyInvitationLink(linkUrl: String) {
        lifecycleScope.launchWhenCreated {
            // The copy and the complete state run only when a clipboard manager was obtained.
            clipboardManager?.run {
                val clipData = ClipData.newPlainText(
                    "TeamMemberInvitationLink",
                    linkUrl
                )
                setPrimaryClip(clipData)

                // The complete state is set only after the clip has been placed on the clipboard.
                binding.btCopyLink.setCompleteButtonState()
            }
        }
    }

    override fun updateInviteButtonState(enabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.btSend.isEnabled = enabled
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        lifecycleScope.launchWhenCreated {
            // The view can be null once destroyed; the snackbar is then simply not shown.
            view?.let { view ->
                Snackbars.makeErrorSnackbar(view.context, view, errorMessage, 0).show()
            }
        }
    }

    override fun showThrottlingError(seconds: Int) {
        lifecycleScope.launchWhenCreated {
            // The remaining seconds are formatted as minutes and seconds and inserted into the
            // throttling message.
            val errorMessage = getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                TimeFormatter.formatAsMmSs(seconds)
            )

            // This nests a second launchWhenCreated, which runs after the current block has
            // finished.
            showErrorSnackBar(errorMessage)
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenCreated {
            val errorMessage = getString(R.string.toast_internet_available)

            showErrorSnackBar(errorMessage)
        }
    }

    override fun showTeamInvitationLinkUnknownError() {
        lifecycleScope.launchWhenCreated {
            val errorMessage = getString(R.string.login_registration_unexpected_error)

            showErrorSnackBar(errorMessage)
        }
    }

    /**
     * Open so subclasses can change how the continue button label is applied.
     */
    open fun updateContinueButtonLabel(label: String) {
        lifecycleScope.launchWhenCreated {
            binding.continueButton.text = label
        }
    }

    /**
     * Called from setupRecyclerView and updateInvitingMembersList; true means the list is empty
     * and the placeholder shows.
     */
    open fun updateEmptyViewVisibility(visible: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.membersEmptyView.isVisible = visible
        }
    }
}
