package com.server.auditor.ssh.client.fragments.backupandsync

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import analytics.AnalyticsConstants
import app.account.view.PaywallSecondaryView
import app.ui.binding.BackUpAndSyncSecureSyncSetupScreenBinding
import auth.navigation.RegistrationFragmentArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncSecureSyncSetupScreenPresenter
import featureflags.SyncFlagSetter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.PurchaseProPlanOverviewArgs

/**
 * What the vault syncs, keys and passwords by the user's choice. Continue signs a signed-out user
 * up, offers a plan to an account whose subscription ended, and otherwise turns sync on; the
 * vault is then set up on the progress screen.
 */
class BackUpAndSyncSecureSyncSetupScreen : MvpAppCompatFragment(), PaywallSecondaryView {

    private val presenter by moxyPresenter { BackUpAndSyncSecureSyncSetupScreenPresenter() }

    private var binding: BackUpAndSyncSecureSyncSetupScreenBinding? = null

    private val signUpLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (TermiusStorage.getInstance().isLoggedIn) presenter.onAuthorizationSucceeded() else presenter.onSetupCancelled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = BackUpAndSyncSecureSyncSetupScreenBinding.inflate(inflater, container, false)
        binding = screen
        return screen.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Boolean>("CHOOSE_PLAN_RESULT_CODE_KEY")
            ?.observe(viewLifecycleOwner) { presenter.onChoosePlanResultReceived(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        val screen = binding ?: return
        screen.actionBar.actionBarTitle.setText(R.string.back_up_and_sync_setup_title)
        screen.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackButtonPressed() }
        screen.continueButton.setOnClickListener { presenter.onContinueButtonPressed() }
        screen.secureSyncSections.credentialsSyncKeysAndPasswordCheckbox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSyncKeysAndPasswordCheckboxChecked(isChecked)
        }
    }

    /** Ticks the keys-and-passwords choice. */
    override fun setAnnualSelected(annualSelected: Boolean) {
        binding?.secureSyncSections?.credentialsSyncKeysAndPasswordCheckbox?.isChecked = annualSelected
    }

    /** Marks SSH keys as not synced (shown while keys and passwords stay on this device). */
    override fun setTrialBannerVisible(visible: Boolean) {
        binding?.secureSyncSections?.credentialsSyncSshKeysStatusIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Marks identities as not synced, as for SSH keys. */
    override fun setPromoVisible(visible: Boolean) {
        binding?.secureSyncSections?.credentialsSyncIdentitiesStatusIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A signed-out user signs up first, keys and passwords synced as chosen. */
    override fun setRestoreButtonEnabled(enabled: Boolean) {
        val intent = Intent(requireContext(), LoginActivity::class.java).setAction("registrationFlowAction")
            .putExtras(RegistrationFragmentArgs.Builder().setNeedSyncKeysAndPasswords(enabled).build().toBundle())
        signUpLauncher.launch(intent)
    }

    /** An account whose subscription ended chooses a plan first. */
    override fun showPromoError() {
        findNavController().navigate(
            R.id.action_secureSyncSetup_to_choosePlan,
            PurchaseProPlanOverviewArgs.Builder(AnalyticsConstants.ChoosePlanSource.SYNCHRONIZATION_SCREEN.name)
                .setNavigationSource(ChoosePlanNavigationSource.BackUpAndSyncNavSource).build().toBundle()
        )
    }

    /** A signed-in account whose plan allows it goes on to set the vault up. */
    override fun showPurchaseSuccess() {
        onBackPressed()
    }

    override fun showLoadingState() {
        binding?.continueButton?.isEnabled = false
    }

    override fun finishFlow() {
        requireActivity().finish()
    }

    /**
     * The account is ready (signed in, signed up or a plan chosen): sync is turned on, keys and
     * passwords as chosen, and the vault is set up.
     */
    override fun onBackPressed() {
        val syncKeysAndPasswords = binding?.secureSyncSections?.credentialsSyncKeysAndPasswordCheckbox?.isChecked ?: true
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putBoolean("use_sync_keys_and_passwords", syncKeysAndPasswords).apply()
        SyncFlagSetter(TermiusStorage.getInstance()).enable()
        AppComponent.getInstance().syncServiceHelper.startProfileAndBulkSync()
        findNavController().navigate(R.id.action_secureSyncSetup_to_progress)
    }
}
