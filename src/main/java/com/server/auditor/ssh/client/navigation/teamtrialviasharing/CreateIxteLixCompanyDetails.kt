/*
 * Hosts a team-name step in a sharing-based team trial, passing each edit and button press to a
 * presenter and carrying out the presenter's callbacks. The presenter is built from the four
 * navigation arguments. It drives the screen through initView, setTeamName and
 * setContinueButtonVisible. It ends the step with navigateUp or one of the two navigate methods,
 * which forward the same sharing fields either as separate arguments or bundled into
 * CreateIxteLixSharingData. Each callback that touches views runs inside launchWhenStarted, so it
 * is deferred until the fragment is started and the binding is set.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixCompanyDetailsPresenter
import app.dashboard.TeamNameView
import app.ui.binding.CreateIxteLixDetailsBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import app.navigation.ixtelix.CreateIxteLixCompanyDetailsArgs
import app.navigation.ixtelix.CreateIxteLixCompanyDetailsDirections
import navigation.NavigationHelper

class CreateIxteLixCompanyDetails : MvpAppCompatFragment(), TeamNameView {
    /**
     * The factory reads args, so the presenter can only be built once navigation arguments are
     * available; the tag string is the key under which Moxy's delegate stores this presenter.
     */
    private val presenterDelegate =
        MoxyKtxDelegate(mvpDelegate, CreateIxteLixCompanyDetailsPresenter::class.java.name + ".presenter") {
            CreateIxteLixCompanyDetailsPresenter(args.sharingKey, args.sharingId, args.groupNameKey, args.isInviteAllowed)
        }
    private val args by navArgs<CreateIxteLixCompanyDetailsArgs>()
    private var _binding: CreateIxteLixDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException.
     */
    private val binding: CreateIxteLixDetailsBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val presenter: CreateIxteLixCompanyDetailsPresenter by presenterDelegate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach catches system back before any view exists; the callback is
        // bound to this fragment as lifecycle owner and is also removed explicitly in onDetach.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        // While this callback is enabled, the dispatcher skips its default pop, so the presenter
        // alone decides what back does.
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CreateIxteLixDetailsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding before super stops the fragment from holding views after the view
        // hierarchy is destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun onNavigationIconClicked(view: View) = presenter.onBackPressed()

    override fun setContinueButtonVisible(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            // The button stays on screen; only its enabled state follows the flag.
            binding.continueButton.isEnabled = visible
        }
    }

    override fun navigateToCreateAccountScreen(
        sharingType: String,
        sharingId: Long,
        sharingGroupName: String,
        teamName: String,
        isInviteAllowed: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            val direction = CreateIxteLixCompanyDetailsDirections.createAccountAction(
                sharingType,
                sharingId,
                sharingGroupName,
                teamName,
                isInviteAllowed
            )
            NavigationHelper.of(this@CreateIxteLixCompanyDetails).navigate(direction)
        }
    }

    override fun navigateToLoadingScreen(
        sharingType: String,
        sharingId: Long,
        sharingGroupName: String,
        teamName: String,
        isInviteAllowed: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            // The isInviteAllowed flag is stored under the name isExistingGroupForHost in the
            // bundled data.
            val sharingData = CreateIxteLixSharingData(
                sharingType = sharingType,
                sharingGroupId = sharingId,
                sharingGroupName = sharingGroupName,
                teamName = teamName,
                isExistingGroupForHost = isInviteAllowed
            )
            val action =
                CreateIxteLixCompanyDetailsDirections.loadingAction(sharingData)
            NavigationHelper.of(this@CreateIxteLixCompanyDetails).navigate(action)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            setupHeader()

            binding.personNameEditField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Fires after every edit, including text set through setTeamName, and sends the
                // whole current text; a null Editable is sent as an empty string.
                override fun afterTextChanged(s: Editable?) = presenter.onTeamNameEntered(s?.toString().orEmpty())
            })

            binding.continueButton.setOnClickListener {
                presenter.onContinueButtonClicked()
            }
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenStarted {
            NavigationHelper.of(this@CreateIxteLixCompanyDetails).navigateUp()
        }
    }

    override fun setTeamName(name: String) {
        lifecycleScope.launchWhenStarted {
            binding.personNameEditField.setText(name)
        }
    }

    private fun setupHeader() {
        binding.actionBar.actionBarTitle.text = getString(R.string.create_team_promo_screen_set_up_the_team_title)
        // The header back button takes the same presenter path as system back.
        binding.actionBar.actionBarBackButton.setOnClickListener {
            onNavigationIconClicked(it)
        }
    }
}
