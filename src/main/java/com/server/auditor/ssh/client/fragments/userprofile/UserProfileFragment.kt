/*
 * Shows the signed-in user's account screen: the subscription or trial state with its progress bar
 * and expiry text, buy and restore controls, sync and reload controls, email verification,
 * two-factor status, password change and logout. In onCreate the fragment takes an activity-scoped
 * UserProfileViewModel as its AccountPresenter and attaches itself as that presenter's view. In
 * onViewCreated it binds clicks to presenter calls and starts observing account data. Each
 * UserAccount value goes through accountObserver to one of the show*UI methods, which switch views
 * on and off. The presenter calls back through the SettingsView overrides, which update views,
 * open dialogs or start other screens through the result launchers; most of them defer their work
 * with lifecycleScope.launchWhenCreated.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingStateViewModel
import com.server.auditor.ssh.client.models.AccountWithRenewal
import com.server.auditor.ssh.client.models.EmptyAccountState
import com.server.auditor.ssh.client.models.EnterpriseAccount
import com.server.auditor.ssh.client.models.GithubStudentExpiredAccount
import com.server.auditor.ssh.client.models.GithubTeacherExpiredAccount
import com.server.auditor.ssh.client.models.HiddenPromoAccount
import com.server.auditor.ssh.client.models.LoggedOutAccountState
import com.server.auditor.ssh.client.models.PremiumAccount
import com.server.auditor.ssh.client.models.PremiumTrialAccount
import com.server.auditor.ssh.client.models.TeamMemberAccount
import com.server.auditor.ssh.client.models.TeamTrialAccount
import com.server.auditor.ssh.client.models.UserAccount
import com.server.auditor.ssh.client.navigation.handleExpiredSubscription
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthArgs
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import dialogs.AccountProgressDialog
import dialogs.ProgressDialogBuilder
import app.ui.binding.UserInfoBinding
import featureflags.SsoStatusChecker
import app.mvp.CountProvider
import logout.LogoutHelper
import kotlinx.coroutines.delay
import ui.fragments.whenStarted
import app.account.view.AccountPresenter
import app.account.view.SettingsView
import base.BaseFragment
import app.util.FeatureFlags
import app.util.Snackbars
import app.util.ThemeUtils

class UserProfileFragment : BaseFragment(), CountProvider, SyncCallbackResultReceiver, SettingsView {

    /**
     * Set in onCreateView. The binding getter throws IllegalStateException while this is null, so
     * any view access before onCreateView fails.
     */
    private var _binding: UserInfoBinding? = null
    private val binding: UserInfoBinding
        get() = _binding ?: throw IllegalStateException()
    /**
     * Assigned in onCreate and used by nearly every callback and click listener, so nothing that
     * reaches the presenter may run before onCreate.
     */
    private lateinit var presenter: AccountPresenter
    /**
     * Null until showDiscardDialog starts a logout. It is kept so that hideProgressDialog and
     * onDestroy can dismiss the dialog.
     */
    private var progressDialog: AccountProgressDialog? = null
    /**
     * Both colors are resource IDs, resolved later through ContextCompat.getColor, not color
     * values. They stay 0 until setSelection stores real IDs, so the colour setters below rely on
     * setSelection having run first.
     */
    private var enabledColor: Int = 0
    private var disabledColor: Int = 0
    /**
     * Turns true once handleExpiredSubscription returns true. After that, showKeyboard stops
     * calling the handler for the life of this fragment instance.
     */
    private var isFeaturePromoShown: Boolean = false
    /**
     * Read only in showSuccessfullyChangedPassword, where it picks the passphrase wording over the
     * password wording for the snackbar.
     */
    private val ssoConnectionRepository: SsoStatusChecker = SsoStatusChecker(TermiusStorage.getInstance())

    /**
     * Returns a string resource ID, the title resource, and not a count of anything.
     */
    override fun count(): Int {
        return R.string.user_info_title
    }

    /**
     * Opens onboarding at the given position once the fragment is at least CREATED.
     * requireActivity throws if the fragment is detached by then.
     */
    override fun setTabPosition(position: Int) {
        lifecycleScope.launchWhenCreated {
            OnboardingActivity.start(requireActivity(), position)
        }
    }

    /**
     * registerForActivityResult has to be called before the fragment is created, which is why each
     * launcher is a field initializer. This one, like the next two, ignores whatever the launched
     * screen returns.
     */
    private var unsyncedLogoutLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing to do with the result.
    }

    private var keepBiometricKeysLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing to do with the result.
    }

    private val activeDevicesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing to do with the result.
    }

    /**
     * Only RESULT_OK shows the success snackbar. A cancelled email change returns silently.
     */
    private val changeEmailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showSuccessfullyChangedEmail()
        }
    }

    /**
     * Same pattern as the email launcher: only RESULT_OK produces the password-changed snackbar.
     */
    private val changePasswordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showSuccessfullyChangedPassword()
        }
    }

    // The two-factor screen reports whether it disabled or enabled two-factor auth.
    private val twoFactorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            // Code 611834 shows the disabled toast and 611835 shows the enabled toast. Any other
            // code, including RESULT_CANCELED, falls through the when and shows nothing.
            611834 -> {
                showTwoFactorDisabledMessage()
            }
            611835 -> {
                showTwoFactorEnabledMessage()
            }
        }
    }

    /**
     * The single entry point used by both clearFields (enable) and showConnecting (disable), so
     * both results arrive in twoFactorLauncher.
     */
    private fun launchTwoFactor(intent: Intent) {
        twoFactorLauncher.launch(intent)
    }

    /**
     * Every emission first hides the manager layout, then dispatches on the account's subtype.
     * Most branches call showLoading first: it hides the buy section, shows the subscription
     * section and sets the progress bar to indeterminate. The show*UI method called next turns
     * indeterminate mode off again through hideSubscriptionProgress. The observer is bound to
     * viewLifecycleOwner, so it only delivers while a view exists and the direct binding accesses
     * here are backed.
     */
    private val accountObserver = Observer<UserAccount> {
        hideTeamUI()
        when (it) {
            is HiddenPromoAccount -> {
                showLoading()
            }

            is EmptyAccountState -> {}

            is PremiumAccount -> {
                showLoading()
                showPremiumUI(it)
            }

            is TeamTrialAccount -> {
                showLoading()
                showIxteLixUI(it)
                hideSubscriptionProgress()
                // A team trial hides the subscription info section; its own section is shown by
                // showIxteLixUI.
                updateSubscriptionInfoSectionVisibility(isVisible = false)
            }

            is PremiumTrialAccount -> {
                showLoading()
                showTrialUI(
                    it.isActive,
                    it.daysLeft,
                    it.hoursLeft,
                    it.minutesLeft,
                    it.progress,
                )

                // A trial with a non-empty team name gets a team-style title, and its subscribe
                // and restore controls are hidden. An empty team name leaves the plain
                // premium-trial layout.
                if (it.teamName.isNotEmpty()) {
                    showTeamName(it.teamName)

                    hideSubscribeButtons()
                }
            }

            is AccountWithRenewal -> {
                // The flag is read again on every emission. When it is off, only the premium part
                // of the renewal account is shown and the ixteLixAccount part is ignored.
                val isIxteLixForPremiumTwoSubscriptionDetectionEnabled =
                    FeatureFlags().isIxteLixForPremiumTwoSubscriptionDetectionEnabled()
                updateSubscriptionInfoSectionVisibility(isVisible = true)
                showPremiumUI(it.premiumAccount)

                if (isIxteLixForPremiumTwoSubscriptionDetectionEnabled) {
                    showIxteLixUI(it.ixteLixAccount)
                }
            }

            is TeamMemberAccount -> {
                // Unlike most branches, this one skips showLoading, so the buy section and
                // progress bar state are set entirely by showTeamMemberUI.
                updateSubscriptionInfoSectionVisibility(isVisible = true)
                showTeamMemberUI(it)
            }

            is EnterpriseAccount -> {
                // Team owners go through showLoading and then showTeamOwnerUI, which shows the
                // manager layout that hideTeamUI hid above.
                showLoading()
                showTeamOwnerUI(it)
            }

            is GithubStudentExpiredAccount -> {
                updateSubscriptionInfoSectionVisibility(isVisible = true)
                showStudentUI(it)
            }

            is GithubTeacherExpiredAccount -> {
                updateSubscriptionInfoSectionVisibility(isVisible = true)
                showTeacherUI(it)
            }

            is LoggedOutAccountState -> {
                // A logged-out state gets the "Free" layout, with buy buttons and sync and reload
                // controls enabled.
                showLoading()
                hideTeamUI()
                showFreeLoggedInUI()
            }
        }
    }

    /**
     * The presenter is scoped to the activity, so it outlives a recreated fragment, and any other
     * caller that asks this activity for UserProfileViewModel gets the same instance. create(this)
     * attaches this fragment as the view before onIsSyncStateInit runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        presenter.create(this)
        presenter.onIsSyncStateInit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The billing observer is tied to viewLifecycleOwner and reacts only to an explicit true;
        // null and false leave the buy section alone. Theme colours are requested before the
        // layout is inflated. The returned view is what initBackgroundFeature builds around the
        // inflated root, using the given layout and dimension resources.
        super.onCreateView(inflater, container, savedInstanceState)
        ViewModelProvider(requireActivity()).get(BillingStateViewModel::class.java)
            .subscriptionPurchased.observe(viewLifecycleOwner) { isPurchased ->
                if (isPurchased == true) hideSubscriptionInfo()
            }
        presenter.onThemeColorsRequested()
        _binding = UserInfoBinding.inflate(inflater, container, false)
        val layout: LinearLayout = binding.root
        return initBackgroundFeature(
            layout,
            R.layout.base_scroll_fragment_with_bg,
            R.dimen.layout_util_no_top_margin,
        )
    }

    /**
     * Views are refreshed and the static click listeners bound before account observation starts.
     * The account observer can then freely replace some of those listeners, such as the
     * manage-plan button's.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onUpdateViews()
        bindSubscriptionButtons()
        observeUserAccount()
    }

    /**
     * Asks for confirmation before anything is sent. Only Yes asks the sync service helper to send
     * a verification email; both buttons close the dialog.
     */
    override fun showCopyMessage() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.email_verification)
                .setMessage(R.string.send_email_dialog_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    AppComponent.getInstance().syncServiceHelper.requestVerifyEmail()
                    dialog.dismiss()
                }.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Opens the active-devices screen through the navigation router by action string. whenStarted
     * holds the launch until the fragment is started, and the result is ignored.
     */
    override fun dismissDialog() {
        whenStarted {
            val intent = Intent(
                activity,
                NavigationRouterActivity::class.java,
            ).apply {
                action = "backUpAndSyncDevicesScreen"
            }
            activeDevicesLauncher.launch(intent)
        }
    }

    /**
     * Marks the email as not verified and enables its row, whose click (bound in
     * bindSubscriptionButtons) goes to onVerifyEmailButtonClicked.
     */
    override fun showFingerprint() {
        binding.verifyEmail.text = getString(R.string.not_verified)
        binding.verifyEmailLayout.isEnabled = true
    }

    /**
     * Opens the change-password feature. Success is reported back through changePasswordLauncher.
     */
    override fun showValidationHint() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(requireActivity(), FragmentNavigationContainerActivity::class.java).apply {
                action = "changePasswordFeature"
            }
            changePasswordLauncher.launch(intent)
        }
    }

    /**
     * Opens the change-email feature. Success is reported back through changeEmailLauncher.
     */
    override fun showPasteWarning() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(requireActivity(), FragmentNavigationContainerActivity::class.java).apply {
                action = "changeEmailFeature"
            }
            changeEmailLauncher.launch(intent)
        }
    }

    /**
     * Hides the change-password button. showHelp reverses this and wires the button's click.
     */
    override fun showKeyGenerator() {
        lifecycleScope.launchWhenCreated {
            binding.buttonChangePassword.visibility = View.GONE
        }
    }

    /**
     * Sets the text at once without deferring, so it needs a live binding when called.
     */
    override fun showTitle(syncDate: String) {
        binding.syncTimeTextView.text = syncDate
    }

    override fun showHelp() {
        lifecycleScope.launchWhenCreated {
            binding.buttonChangePassword.visibility = View.VISIBLE
            binding.buttonChangePassword.setOnClickListener { onChangePasswordClick() }
        }
    }

    /**
     * The dialog's OK and Cancel buttons share one listener. Cancel re-enables the reload and sync
     * controls. OK, with the checkbox ticked, first enables key and identity syncing, then runs
     * the reload; the checkbox value is passed to the reload in both cases.
     */
    override fun showTimeoutError() {
        val layout = View.inflate(context, R.layout.reload_dialog_layout, null)
        val extendToRangeCheckbox = layout.findViewById<CheckBox>(R.id.checkbox)

        val builder = AlertDialog.Builder(requireContext())
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    setAutoConnect(true)
                    setPasswordVisible(true)
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    if (extendToRangeCheckbox.isChecked) {
                        presenter.onSyncKeysAndIdentitiesEnabled()
                    }
                    presenter.onReloadProcessRun(extendToRangeCheckbox.isChecked)
                }
            }
            dialog.cancel()
            dialog.dismiss()
        }
        // The dialog comes from the builder inside ProgressDialogBuilder, with the checkbox layout
        // as its content.
        ProgressDialogBuilder(builder).builder.setView(layout)
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.cancel, clickListener)
                .create()
                .show()
    }

    /**
     * Hides the buy section. hideKeyboard shows it again.
     */
    override fun showSpinner() {
        lifecycleScope.launchWhenCreated {
            binding.buySubscriptionLayout.visibility = View.GONE
        }
    }

    /**
     * Starts the logout on the sync service helper first, then shows a progress dialog. The dialog
     * is stored so that hideProgressDialog or onDestroy can dismiss it.
     */
    override fun showDiscardDialog() {
        whenStarted {
            AppComponent.getInstance().syncServiceHelper.startExperimentalLogout()
            progressDialog = AccountProgressDialog(resources.getString(R.string.progressdialog_logout))
            progressDialog?.show(activity)
        }
    }

    /**
     * Opens the screen that asks whether to keep biometric keys on logout. Its result is ignored.
     */
    override fun showRetryButton() {
        whenStarted {
            val intent = Intent(activity, NavigationRouterActivity::class.java).apply {
                action = "keepBiometricKeysOnLogoutFeature"
            }
            keepBiometricKeysLauncher.launch(intent)
        }
    }

    /**
     * Starts the two-factor screen in enable mode. The extras bundle is built from
     * RequireTwoFactorAuthArgs with a start-destination entry added. The outcome arrives in
     * twoFactorLauncher as one of its two result codes.
     */
    override fun clearFields() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(context, RequireTwoFactorAuthActivity::class.java).apply {
                action = "actionTwoFactorEnable"
                RequireTwoFactorAuthArgs.Builder(
                    "actionTwoFactorEnable",
                ).build().toBundle().apply {
                    putString("startDestination", "plainTwoFactorAuthDestination")
                }.also(::putExtras)
            }
            launchTwoFactor(intent)
        }
    }

    /**
     * Same as clearFields but with the disable action. The two methods differ only in the action
     * string.
     */
    override fun showConnecting() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(context, RequireTwoFactorAuthActivity::class.java).apply {
                action = "actionTwoFactorDisable"
                RequireTwoFactorAuthArgs.Builder(
                    "actionTwoFactorDisable",
                ).build().toBundle().apply {
                    putString("startDestination", "plainTwoFactorAuthDestination")
                }.also(::putExtras)
            }
            launchTwoFactor(intent)
        }
    }

    /**
     * Logout confirmation. Only the positive button calls onPositiveLogoutConfirmation; both
     * buttons close the dialog.
     */
    override fun showPasswordPrompt() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> presenter.onPositiveLogoutConfirmation()
                }
                dialog.cancel()
                dialog.dismiss()
            }

        val builder = AlertDialog.Builder(activity)
        ProgressDialogBuilder(builder).buildLogoutDialog()
                .setPositiveButton(R.string.ok, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener)
                .create()
                .show()
    }

    /**
     * Disables the verify-email row for 10000 ms and then re-enables it. For example, a tap at
     * time 0 allows another tap only after 10 s. If the lifecycle scope is cancelled during the
     * delay, the row is never re-enabled by this call.
     */
    override fun focusFirstField() {
        lifecycleScope.launchWhenCreated {
            binding.verifyEmailLayout.isEnabled = false
            delay(10000)
            binding.verifyEmailLayout.isEnabled = true
        }
    }

    /**
     * Runs the expired-subscription handling at most until it once reports true. It returns early
     * without an activity, and storing the result in isFeaturePromoShown keeps repeat calls from
     * showing it again.
     */
    override fun showKeyboard() {
        lifecycleScope.launchWhenCreated {
            val activity = activity ?: return@launchWhenCreated

            if (!isFeaturePromoShown) {
                val keyValueRepository =
                    TermiusStorage.getInstance().insensitiveKeyValueRepository
                isFeaturePromoShown = handleExpiredSubscription(activity, keyValueRepository)
            }
        }
    }

    /**
     * Shows the buy section again after showSpinner hid it.
     */
    override fun hideKeyboard() {
        lifecycleScope.launchWhenCreated {
            binding.buySubscriptionLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the already-purchased snackbar. Without a view it does nothing.
     */
    override fun hideSpinner() {
        lifecycleScope.launchWhenCreated {
            view?.let {
                Snackbars.makeAccentSnackbarFromResId(
                    requireContext(),
                    it,
                    R.string.subscription_purchased_already,
                    BaseTransientBottomBar.LENGTH_LONG,
                ).show()
            }
        }
    }

    /**
     * Hides both the buy section and the restore button, as used for trials that belong to a team.
     */
    fun hideSubscribeButtons() {
        lifecycleScope.launchWhenCreated {
            hideSubscriptionInfo()
            binding.restoreSubscription.visibility = View.GONE
        }
    }

    /**
     * Lays out a premium trial. hideSubscriptionProgress turns indeterminate mode off before
     * showSubscriptionProgress fills the bar with the real value. The restore button is then
     * enabled and views are refreshed.
     */
    fun showTrialUI(
        isActive: Boolean,
        daysLeft: Long,
        hoursLeft: Long,
        minutesLeft: Long,
        progress: Int
    ) {
        lifecycleScope.launchWhenCreated {
            binding.subscriptionProgressBar.visibility = View.VISIBLE
            binding.managerOfTeamInfo.visibility = View.GONE
            hideSubscriptionProgress()

            binding.textViewToday.visibility = View.VISIBLE

            binding.restoreSubscription.visibility = View.VISIBLE
            binding.linkToAccount.visibility = View.VISIBLE
            binding.premiumTitle.setText(R.string.premium_trial_section_title)

            setupBuyButtons()
            showSubscriptionProgress(daysLeft, hoursLeft, minutesLeft, progress)
            setPortEnabled(true)
            presenter.onUpdateViews()

            // An active trial stops here. Only an inactive trial has its sync and reload controls
            // re-enabled and rewired below.
            if (isActive) {
                return@launchWhenCreated
            }

            binding.syncNowLayout.isEnabled = true
            binding.syncNowLayout.setOnClickListener {
                presenter.onSyncButtonClicked()
            }
            binding.reloadButton.isEnabled = true
            binding.reloadButton.setOnClickListener {
                presenter.onReloadDataButtonClicked()
            }
        }
    }

    /**
     * Lays out a premium subscription. An active one keeps the buy section hidden. An inactive one
     * gets buy buttons, free-user styling and enabled sync and reload controls. Progress and
     * expiry text come last in both cases.
     */
    fun showPremiumUI(premiumAccount: PremiumAccount) {
        lifecycleScope.launchWhenCreated {
            hideSubscriptionInfo()
            binding.subscriptionProgressBar.visibility = View.VISIBLE
            binding.managerOfTeamInfo.visibility = View.GONE
            hideSubscriptionProgress()
            binding.textViewToday.visibility = View.VISIBLE
            binding.restoreSubscription.visibility = View.VISIBLE
            binding.linkToAccount.visibility = View.VISIBLE
            binding.premiumTitle.setText(R.string.premium_subscription_section_title)

            if (premiumAccount.isActive) {
                hideSubscriptionInfo()
            } else {
                setupBuyButtons()
                setupFreeUserButtons()
                binding.syncNowLayout.isEnabled = true
                binding.syncNowLayout.setOnClickListener {
                    presenter.onSyncButtonClicked()
                }
                binding.reloadButton.isEnabled = true
                binding.reloadButton.setOnClickListener {
                    presenter.onReloadDataButtonClicked()
                }
            }

            // With a negative daysLeft this shows red "expired" text and sets up the buy buttons
            // even for this account. For example, daysLeft -1 gives the expired text; daysLeft 10
            // gives the ten-days text.
            showSubscriptionProgress(
                premiumAccount.daysLeft,
                premiumAccount.hoursLeft,
                premiumAccount.minutesLeft,
                premiumAccount.progress,
            )
            setPortEnabled(true)
            presenter.onUpdateViews()
        }
    }

    /**
     * Student layout. A hoursLeft of zero or more shows the active text. A negative hoursLeft
     * builds an "expired" line, shows the restore button and sets up the buy buttons.
     */
    fun showStudentUI(studentAccount: GithubStudentExpiredAccount) {
        lifecycleScope.launchWhenCreated {
            binding.subscriptionProgressBar.visibility = View.GONE
            binding.managerOfTeamInfo.visibility = View.GONE
            hideSubscriptionProgress()

            binding.textViewToday.visibility = View.VISIBLE
            binding.textViewToday.setTextColor(
                ThemeUtils.getThemeAttrData(
                    context,
                    R.attr.clickableLayoutDescriptionColor,
                ),
            )

            binding.restoreSubscription.visibility = View.GONE
            binding.linkToAccount.visibility = View.GONE

            binding.premiumTitle.setText(R.string.premium_student_section_title)

            hideSubscriptionInfo()

            if (studentAccount.hoursLeft >= 0) {
                binding.textViewToday.setText(R.string.student_subscription_active)
            } else {
                val spannableBuilder = SpannableStringBuilder()
                spannableBuilder
                    .append(getString(R.string.student_subscription_has_expired))
                    .append(" ")
                // The span starts after the trailing space, so only the appended expired word
                // turns red. For example, a 12-character first string gives length 13, and the
                // span runs from 13 to the end.
                val length = spannableBuilder.length
                spannableBuilder.append(getString(R.string.has_expired))
                spannableBuilder.setSpan(ForegroundColorSpan(Color.RED), length, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.textViewToday.text = spannableBuilder

                hideSubscriptionProgress()
                binding.restoreSubscription.visibility = View.VISIBLE
                setupBuyButtons()
            }
            setPortEnabled(true)
            presenter.onUpdateViews()

            // The early return checks isActive, not hoursLeft, so an active account
            // keeps its current sync and reload state.
            if (studentAccount.isActive) {
                return@launchWhenCreated
            }

            binding.syncNowLayout.isEnabled = true
            binding.syncNowLayout.setOnClickListener {
                presenter.onSyncButtonClicked()
            }
            binding.reloadButton.isEnabled = true
            binding.reloadButton.setOnClickListener {
                presenter.onReloadDataButtonClicked()
            }
        }
    }

    /**
     * Same flow as showStudentUI with teacher strings: the hoursLeft sign picks the wording, and
     * isActive decides whether sync and reload get rewired.
     */
    fun showTeacherUI(teacherAccount: GithubTeacherExpiredAccount) {
        lifecycleScope.launchWhenCreated {
            binding.subscriptionProgressBar.visibility = View.GONE
            binding.managerOfTeamInfo.visibility = View.GONE
            hideSubscriptionProgress()

            binding.textViewToday.visibility = View.VISIBLE
            binding.textViewToday.setTextColor(
                ThemeUtils.getThemeAttrData(
                    context,
                    R.attr.clickableLayoutDescriptionColor,
                ),
            )

            binding.restoreSubscription.visibility = View.GONE
            binding.linkToAccount.visibility = View.GONE

            binding.premiumTitle.setText(R.string.premium_teacher_section_title)

            hideSubscriptionInfo()

            if (teacherAccount.hoursLeft >= 0) {
                binding.textViewToday.setText(R.string.teacher_subscription_active)
            } else {
                val spannableBuilder = SpannableStringBuilder()
                spannableBuilder
                    .append(getString(R.string.teacher_subscription_has_expired))
                    .append(" ")
                // As in the student case, the red span covers only the text appended after this
                // offset.
                val length = spannableBuilder.length
                spannableBuilder.append(getString(R.string.has_expired))
                spannableBuilder.setSpan(ForegroundColorSpan(Color.RED), length, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.textViewToday.text = spannableBuilder

                hideSubscriptionProgress()
                binding.restoreSubscription.visibility = View.VISIBLE
                setupBuyButtons()
            }
            setPortEnabled(true)
            presenter.onUpdateViews()

            if (teacherAccount.isActive) {
                return@launchWhenCreated
            }

            binding.syncNowLayout.isEnabled = true
            binding.syncNowLayout.setOnClickListener {
                presenter.onSyncButtonClicked()
            }
            binding.reloadButton.isEnabled = true
            binding.reloadButton.setOnClickListener {
                presenter.onReloadDataButtonClicked()
            }
        }
    }

    /**
     * Team member layout: the title carries the team name, and the manager info line carries the
     * member name. The progress bar and manager layout are hidden. A negative daysLeft also
     * triggers the expired-subscription handling through showKeyboard.
     */
    fun showTeamMemberUI(teamMemberAccount: TeamMemberAccount) {
        lifecycleScope.launchWhenCreated {
            hideSubscriptionInfo()
            binding.subscriptionProgressBar.isIndeterminate = true
            binding.textViewToday.visibility = View.GONE
            binding.restoreSubscription.visibility = View.GONE

            hideSubscriptionProgress()
            val teamName = getString(
                R.string.team_subscription_name_format,
                teamMemberAccount.teamName,
            )
            val teamInfo = getString(
                R.string.team_manager_info_format,
                teamMemberAccount.teamMemberName,
            )

            binding.subscriptionProgressBar.visibility = View.GONE
            binding.managerUserLayout.visibility = View.GONE
            binding.managerOfTeamInfo.visibility = View.VISIBLE

            if (teamMemberAccount.daysLeft < 0) {
                showKeyboard()
            }

            binding.premiumTitle.text = teamName
            binding.managerOfTeamInfo.text = teamInfo
            presenter.onUpdateViews()
        }
    }

    /**
     * Team owner layout: the manager layout and progress bar are shown, and the title carries the
     * team name. Expiry text goes to both the today line and the team renewal title. Negative
     * daysLeft shows the expired state with buy buttons.
     */
    fun showTeamOwnerUI(teamOwnerAccount: EnterpriseAccount) {
        lifecycleScope.launchWhenCreated {
            hideSubscriptionInfo()
            binding.subscriptionProgressBar.isIndeterminate = true
            binding.textViewToday.visibility = View.GONE
            binding.restoreSubscription.visibility = View.GONE
            binding.linkToAccount.visibility = View.GONE
            hideSubscriptionProgress()
            val teamName = getString(
                R.string.team_subscription_name_format,
                teamOwnerAccount.teamName,
            )

            binding.subscriptionProgressBar.visibility = View.VISIBLE
            binding.managerUserLayout.visibility = View.VISIBLE
            binding.managerOfTeamInfo.visibility = View.GONE

            binding.premiumTitle.text = teamName

            if (teamOwnerAccount.daysLeft >= 0) {
                // hoursInterval is 1 only when hoursLeft is 0. The days wording overrides
                // both hour wordings whenever daysLeft is above 1. For example, daysLeft
                // 5 gives the five-days text, and daysLeft 1 with hoursLeft 0 gives the
                // one-hour text.
                val hoursInterval = teamOwnerAccount.hoursLeft + 1
                var format = getString(
                    R.string.hours_before_expiry,
                    teamOwnerAccount.hoursLeft,
                )
                if (hoursInterval == 1L) {
                    format = getString(R.string.one_hour_before_expiry)
                }
                if (teamOwnerAccount.daysLeft > 1) {
                    format = getString(
                        R.string.days_before_expiry,
                        teamOwnerAccount.daysLeft,
                    )
                }

                // With max 100, progress is treated as a percentage of the subscription period.
                binding.subscriptionProgressBar.max = 100
                binding.subscriptionProgressBar.progress = teamOwnerAccount.progress
                updateProgressTint(
                    binding.subscriptionProgressBar,
                    teamOwnerAccount.daysLeft,
                )
                binding.textViewToday.text = format
                binding.teamSubscriptionRenewalInfoTitle.text = format
            } else {
                // Red expired text replaces the countdown in both text views, and the progress bar
                // leaves indeterminate mode.
                binding.textViewToday.setTextColor(Color.RED)
                binding.textViewToday.setText(R.string.expired)
                binding.teamSubscriptionRenewalInfoTitle.setText(R.string.expired)
                hideSubscriptionProgress()
                setupBuyButtons()
            }
            presenter.onUpdateViews()

            // Sync and reload are enabled only for inactive owner accounts; an active account
            // leaves them as they are.
            if (!teamOwnerAccount.isActive) {
                binding.syncNowLayout.isEnabled = true
                binding.syncNowLayout.setOnClickListener {
                    presenter.onSyncButtonClicked()
                }
                binding.reloadButton.isEnabled = true
                binding.reloadButton.setOnClickListener {
                    presenter.onReloadDataButtonClicked()
                }
            }

            if (teamOwnerAccount.daysLeft < 0) {
                showKeyboard()
            }
        }
    }

    /**
     * Fills the team-trial section: the title with the team name, the expiry text, and a
     * determinate bar out of 100 tinted by days left. Only daysLeft exactly -1 switches to the
     * suspended form. Other negative values keep the expired text from formatExpiryText without
     * the suspension details. The section is made visible last.
     */
    fun showIxteLixUI(ixteLixAccount: TeamTrialAccount) {
        lifecycleScope.launchWhenCreated {
            val format = getString(
                R.string.team_trial_subscription_name_format,
                ixteLixAccount.teamName,
            )
            binding.ixteLixTitle.text = format
            binding.ixteLixSubscriptionRenewalInfoTitle.text = formatExpiryText(
                ixteLixAccount.daysLeft,
                ixteLixAccount.hoursLeft,
                ixteLixAccount.minutesLeft,
            )

            binding.progressBarIxteLixSubscription.isIndeterminate = false
            binding.progressBarIxteLixSubscription.max = 100
            binding.progressBarIxteLixSubscription.progress = ixteLixAccount.progress
            updateProgressTint(binding.progressBarIxteLixSubscription, ixteLixAccount.daysLeft)

            // In the suspended form the bar is full and the billing line shows the suspension
            // date. The manage-plan button loses its icon, and its click now goes to
            // regainAccessButtonPressed instead of the listener set in bindSubscriptionButtons.
            if (ixteLixAccount.daysLeft == -1L) {
                val suspensionDate = ixteLixAccount.suspensionDate
                binding.progressBarIxteLixSubscription.progress = 100
                binding.ixteLixSubscriptionRenewalInfoTitle
                    .text = getString(R.string.team_trial_account_screen_expired_title)
                binding.ixteLixBillingInfo
                    .text = getString(R.string.team_trial_suspended_access_info, suspensionDate)
                binding.manageTeamPlanButton
                    .text = getString(R.string.team_trial_manage_plan_button_title_expired)
                binding.manageTeamPlanButton.icon = null
                binding.manageTeamPlanButton.setOnClickListener {
                    presenter.regainAccessButtonPressed()
                }
            }

            binding.ixteLixInfoLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Hides only the manager layout. accountObserver calls this on every emission, and
     * showTeamOwnerUI is the method that shows the layout again.
     */
    fun hideTeamUI() {
        lifecycleScope.launchWhenCreated {
            binding.managerUserLayout.visibility = View.GONE
        }
    }

    /**
     * Replaces the premium title with the team-trial title format for the given name.
     */
    fun showTeamName(teamName: String) {
        lifecycleScope.launchWhenCreated {
            val format = getString(R.string.team_trial_subscription_name_format, teamName)
            binding.premiumTitle.text = format
        }
    }

    /**
     * Deferred like most view updates, so a call from showLoading takes effect only once the
     * coroutine runs.
     */
    fun updateSubscriptionInfoSectionVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.subscriptionInfoLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Enables or disables the logout button and colours its text with the matching stored
     * resource. Both stored colours must be set through setSelection first.
     */
    override fun setSaveEnabled(isEnabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.buttonLogout.isEnabled = isEnabled
            if (isEnabled) {
                binding.buttonLogout.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        enabledColor,
                    ),
                )
            } else {
                binding.buttonLogout.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        disabledColor,
                    ),
                )
            }
        }
    }

    /**
     * Same pattern as setSaveEnabled, applied to the reload button.
     */
    override fun setAutoConnect(isEnabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.reloadButton.isEnabled = isEnabled
            if (isEnabled) {
                binding.reloadButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        enabledColor,
                    ),
                )
            } else {
                binding.reloadButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        disabledColor,
                    ),
                )
            }
        }
    }

    /**
     * Runs at once rather than deferred; the show*UI methods call it from inside their own
     * coroutines. It enables or disables the restore button together with its text colour.
     */
    override fun setPortEnabled(isEnabled: Boolean) {
        binding.restoreSubscription.isEnabled = isEnabled

        if (isEnabled) {
            binding.restoreSubscription.setTextColor(
                ContextCompat.getColor(requireContext(), enabledColor),
            )
        } else {
            binding.restoreSubscription.setTextColor(
                ContextCompat.getColor(requireContext(), disabledColor),
            )
        }
    }

    /**
     * Shows the restored message as an accent snackbar; without a view it does nothing.
     */
    fun showSubscriptionRestoredSnackbar() {
        view?.let {
            Snackbars.makeAccentSnackbar(
                requireContext(),
                it,
                requireActivity().getString(R.string.subscription_restored_message),
                BaseTransientBottomBar.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * The sync row's enabled state is always set, but its text colour changes only when
     * syncNowTextView is non-null.
     */
    override fun setPasswordVisible(isEnabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.syncNowLayout.isEnabled = isEnabled
            if (binding.syncNowTextView != null) {
                if (isEnabled) {
                    binding.syncNowTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            enabledColor,
                        ),
                    )
                } else {
                    binding.syncNowTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            disabledColor,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Shows the no-subscription-found snackbar when a view exists.
     */
    override fun resetForm() {
        view?.let {
            Snackbars.makeAccentSnackbarFromResId(
                requireContext(),
                it,
                R.string.no_subscription_found_snackbar,
                BaseTransientBottomBar.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Marks the email as verified and disables its row, so the verify click no longer fires.
     */
    override fun showSuccessMessage() {
        binding.verifyEmail.setText(R.string.verified)
        binding.verifyEmailLayout.isEnabled = false
    }

    /**
     * Opens the screen for logging out with unsynced data. Its result is ignored.
     */
    override fun showSavedToast() {
        val intent = Intent(activity, UnsyncedLogoutActivity::class.java)
        unsyncedLogoutLauncher.launch(intent)
    }

    /**
     * Dismisses any logout progress dialog before the fragment is destroyed, so the dialog does
     * not outlive it.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Sets the two-factor status label to enabled; showDeleteConfirmation sets it to disabled.
     */
    override fun showUpgradeBanner() {
        lifecycleScope.launchWhenCreated {
            binding.user2faStatus.setText(R.string.two_factor_auth_enabled)
        }
    }

    override fun showDeleteConfirmation() {
        lifecycleScope.launchWhenCreated {
            binding.user2faStatus.setText(R.string.two_factor_auth_disabled)
        }
    }

    /**
     * Logs out with the given flag and finishes the activity. This happens only while the fragment
     * is attached and the activity is neither destroyed nor finishing, which keeps a second call
     * from finishing it again.
     */
    override fun setHostnameEnabled(flag: Boolean) {
        lifecycleScope.launchWhenCreated {
            if (isAdded) {
                val activity = requireActivity()
                if (!activity.isDestroyed && !activity.isFinishing) {
                    LogoutHelper.logout(activity, flag)
                    activity.finish()
                }
            }
        }
    }

    /**
     * Each resume reloads the account data, initialises the sync service helper and refreshes
     * views, so changes made on other screens appear on return.
     */
    override fun onResume() {
        super.onResume()
        presenter.refreshUserAccountData()
        presenter.initSyncServiceHelper()
        presenter.onUpdateViews()
    }

    /**
     * Shows a toast that two-factor auth was disabled
     */
    fun showTwoFactorDisabledMessage() {
        // Deferred until the fragment is created; called from twoFactorLauncher on result code
        // 611834.
        lifecycleScope.launchWhenCreated {
            showToast(getString(R.string.two_factor_auth_disabled_successfully))
        }
    }

    /**
     * Shows a toast that two-factor auth was enabled
     */
    fun showTwoFactorEnabledMessage() {
        // Called from twoFactorLauncher on result code 611835.
        lifecycleScope.launchWhenCreated {
            showToast(getString(R.string.two_factor_auth_enabled_successfully))
        }
    }

    /**
     * Reached only from changeEmailLauncher on RESULT_OK.
     */
    fun showSuccessfullyChangedEmail() {
        lifecycleScope.launchWhenCreated {
            val message = getString(R.string.email_changed_successfully)
            showSuccessSnackBar(message)
        }
    }

    /**
     * The wording is chosen when the snackbar is shown: passphrase text when an SSO connection is
     * reported, password text otherwise.
     */
    fun showSuccessfullyChangedPassword() {
        lifecycleScope.launchWhenCreated {
            showSuccessSnackBar(
                if (ssoConnectionRepository.isSsoConnected()) {
                    getString(R.string.passphrase_changed_successfully)
                } else {
                    getString(R.string.password_changed_successfully)
                },
            )
        }
    }

    /**
     * The snackbar uses the view's own context and does nothing when the view is gone.
     */
    fun showSuccessSnackBar(message: String) {
        lifecycleScope.launchWhenCreated {
            view?.let {
                Snackbars.makeColorAccentSnackbar(
                    it.context,
                    it,
                    message,
                    BaseTransientBottomBar.LENGTH_LONG,
                ).show()
            }
        }
    }

    /**
     * Shown as a long toast, built with the fragment's current context.
     */
    fun showToast(message: String) {
        lifecycleScope.launchWhenCreated {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs at once, so callers invoke it from their coroutines. A negative daysLeft shows red
     * expired text, sets up the buy buttons and returns. Otherwise it fills the bar, tints it and
     * resets the text colour to the theme colour, undoing an earlier red. For example, daysLeft 0
     * with hoursLeft 5 gives the five-hours text and a red bar.
     */
    private fun showSubscriptionProgress(daysLeft: Long, hoursLeft: Long, minutesLeft: Long, progress: Int) {
        if (daysLeft < 0) {
            binding.textViewToday.setTextColor(Color.RED)
            binding.textViewToday.setText(R.string.expired)
            binding.teamSubscriptionRenewalInfoTitle.setText(R.string.expired)
            hideSubscriptionProgress()
            setupBuyButtons()
            return
        }

        val format = formatExpiryText(daysLeft, hoursLeft, minutesLeft)

        binding.subscriptionProgressBar.max = 100
        binding.subscriptionProgressBar.progress = progress
        updateProgressTint(binding.subscriptionProgressBar, daysLeft)
        binding.textViewToday.setTextColor(
            ThemeUtils.getThemeAttrData(
                context,
                R.attr.clickableLayoutDescriptionColor,
            ),
        )
        binding.textViewToday.text = format
        binding.teamSubscriptionRenewalInfoTitle.text = format
    }

    /**
     * Picks the largest non-zero unit. (3,x,y) gives the three-days text, (1,x,y) the one-day
     * text, and (0,2,y) two hours. (0,1,y) gives one hour, (0,0,30) thirty minutes, and (0,0,1) or
     * (0,0,0) one minute. Any negative daysLeft gives the expired text.
     */
    private fun formatExpiryText(daysLeft: Long, hoursLeft: Long, minutesLeft: Long): String {
        if (daysLeft < 0) {
            return getString(R.string.expired)
        }

        return when {
            daysLeft > 1 -> getString(R.string.days_before_expiry, daysLeft)
            daysLeft == 1L -> getString(R.string.one_day_before_expiry)
            hoursLeft > 1 -> getString(R.string.hours_before_expiry, hoursLeft)
            hoursLeft == 1L -> getString(R.string.one_hour_before_expiry)
            minutesLeft > 1 -> getString(R.string.minutes_before_expiry, minutesLeft)
            else -> getString(R.string.one_minute_before_expiry)
        }
    }

    // Less than four days left is shown in red.
    private fun updateProgressTint(progressBar: ProgressBar, daysLeft: Long) {
        // For example, daysLeft 3 or any negative value gives red, and daysLeft 4 gives the theme
        // accent.
        progressBar.progressTintList = when {
            daysLeft < 4 -> ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.palette_red),
            )
            else -> ColorStateList.valueOf(
                ThemeUtils.getThemeAttrData(
                    requireContext(),
                    R.attr.colorAccent,
                ),
            )
        }
    }

    /**
     * This only leaves indeterminate mode and does not hide the bar; visibility is set separately
     * by each caller.
     */
    private fun hideSubscriptionProgress() {
        binding.subscriptionProgressBar.setIndeterminate(false)
    }

    /**
     * A null sync-in-progress value counts as false before it reaches the presenter.
     */
    private fun updateSyncStatusTitle(isAuto: Boolean?) {
        val isAutoSync = isAuto ?: false
        presenter.updateSyncStatusForTitle(isAutoSync)
    }

    private fun observeSyncStatus() {
        // whether a sync runs now (the storage's syncState is whether sync is on)
        TermiusStorage.getInstance().syncInProgressLiveData.observe(viewLifecycleOwner) {
            updateSyncStatusTitle(it)
        }
    }

    /**
     * Bound to viewLifecycleOwner, so a recreated view gets a new observer and the old one goes
     * with the old view.
     */
    private fun observeUserAccount() {
        presenter.getUserAccountData().observe(viewLifecycleOwner, accountObserver)
    }

    /**
     * Asks the presenter to decide the buy buttons' visibility, then (re)binds the monthly and
     * yearly clicks; setting a listener replaces the previous one.
     */
    private fun setupBuyButtons() {
        presenter.onBuyButtonVisibilityRequest()
        binding.monthlySubscriptionButton.setOnClickListener {
            presenter.onMonthlyBuyButtonClicked()
        }
        binding.yearlySubscriptionButton.setOnClickListener {
            presenter.onYearlyBuyButtonClicked()
        }
    }

    /**
     * Besides hiding the buy section, this rewires the sync and reload clicks through
     * initSyncViews.
     */
    private fun hideSubscriptionInfo() {
        binding.buySubscriptionLayout.visibility = View.GONE
        initSyncViews()
    }

    /**
     * Fills the monthly and yearly price labels and the saving label, and always makes the saving
     * label visible.
     */
    override fun fillCredentials(monthlyPrice: String, yearlyPrice: String, saveTitle: String) {
        binding.monthlyPriceValueTitle.text = monthlyPrice
        binding.yearlyPriceValueTitle.text = yearlyPrice
        binding.saveTitle.text = saveTitle

        binding.saveTitle.visibility = View.VISIBLE
    }

    /**
     * Hides the buy section and sets indeterminate mode at once, but shows the subscription
     * section only when its coroutine runs.
     */
    private fun showLoading() {
        hideSubscriptionInfo()
        updateSubscriptionInfoSectionVisibility(isVisible = true)
        binding.subscriptionProgressBar.setIndeterminate(true)
    }

    /**
     * Sets the change-password button's label to the given title.
     */
    override fun showHostnameError(title: String) {
        lifecycleScope.launchWhenCreated {
            binding.buttonChangePassword.text = title
        }
    }

    /**
     * Stores the two colour resource IDs that all enabled and disabled text colouring reads.
     */
    override fun setSelection(color: Int, colorDisabled: Int) {
        this.enabledColor = color
        this.disabledColor = colorDisabled
    }

    /**
     * Opens the account billing page in a browser, with the stored username filled into a string
     * resource. Nothing happens when no API key is stored. When no installed activity resolves the
     * intent, a dialog shows the URL instead.
     */
    override fun hideHints() {
        lifecycleScope.launchWhenCreated {
            val intent = Intent(Intent.ACTION_VIEW)
            val key = TermiusStorage.getInstance().apiKey
            if (key != null) {
                val url = getString(R.string.billing_address_with_email,
                        "https://account.vendor.example/", key.username)
                intent.data = Uri.parse(url)
                val activity = activity
                if (activity != null && intent.resolveActivity(activity.packageManager) != null) {
                    startActivity(intent)
                } else {
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.message_could_not_open_browser)
                            .setMessage(url)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                }
            }
        }
    }

    /**
     * Rebinds the sync and reload clicks, which setupFreeUserButtons and several show*UI methods
     * also set; the last assignment wins.
     */
    private fun initSyncViews() {
        binding.syncNowLayout.setOnClickListener {
            presenter.onSyncButtonClicked()
        }
        // Each call adds one more observer on syncState, bound to the view lifecycle.
        // hideSubscriptionInfo runs for most account states, so several observers can be active
        // until the view is destroyed.
        observeSyncStatus()

        binding.reloadButton.setOnClickListener {
            presenter.onReloadDataButtonClicked()
        }
    }

    /**
     * Binds each fixed control to its presenter action once per view. Some of these listeners are
     * later replaced, for example the manage-plan button in the suspended team-trial state.
     */
    private fun bindSubscriptionButtons() {
        binding.user2faLayoutItem.setOnClickListener { presenter.onChange2faState() }
        binding.buttonLogout.setOnClickListener { presenter.onLogoutButtonClicked() }
        binding.verifyEmailLayout.setOnClickListener { presenter.onVerifyEmailButtonClicked() }
        binding.activeDevicesButton.setOnClickListener { presenter.onActiveDevicesButtonPressed() }
        binding.buttonChangeUsername.setOnClickListener { presenter.onChangeUserButtonClicked() }
        binding.restoreSubscription.setOnClickListener { presenter.onRestoreSubscriptionsButtonClicked() }
        binding.teamSubscriptionManageLink.setOnClickListener { presenter.accountLinkTitlePressed() }
        binding.linkToAccount.setOnClickListener { presenter.manageLinkTitlePressed() }
        binding.manageTeamPlanButton.setOnClickListener { presenter.managePlanButtonPressed() }
    }

    companion object

    /**
     * Dismisses the logout progress dialog, if one was created, once the fragment is at least
     * created.
     */
    fun hideProgressDialog() {
        lifecycleScope.launchWhenCreated {
            progressDialog?.dismiss()
        }
    }

    /**
     * Logged-out layout: a literal "Free" title, a hidden progress bar, and buy buttons. The sync
     * and reload controls keep the greyed free-user text but stay enabled and clickable.
     */
    fun showFreeLoggedInUI() {
        lifecycleScope.launchWhenCreated {
            setupBuyButtons()
            hideSubscriptionProgress()

            binding.premiumTitle.text = "Free"

            binding.subscriptionProgressBar.visibility = View.GONE

            setupFreeUserButtons()
            binding.syncNowLayout.isEnabled = true
            binding.syncNowLayout.setOnClickListener {
                presenter.onSyncButtonClicked()
            }
            binding.reloadButton.isEnabled = true
            binding.reloadButton.setOnClickListener {
                presenter.onReloadDataButtonClicked()
            }
        }
    }

    /**
     * Reached through the listener that showHelp sets on the change-password button.
     */
    private fun onChangePasswordClick() {
        presenter.onChangePasswordButtonClicked()
    }

    /**
     * Greys out the sync and reload controls and wires their click handlers
     */
    private fun setupFreeUserButtons() {
        // Every child of syncNowLayout has to be a TextView, since each one is cast before its
        // text is greyed with disabledColor.
        for (i in 0 until binding.syncNowLayout.childCount) {
            val v = binding.syncNowLayout.getChildAt(i)
            (v as TextView).setTextColor(ContextCompat.getColor(requireContext(), disabledColor))
        }
        binding.syncNowLayout.setOnClickListener {
            presenter.onSyncButtonClicked()
        }
        binding.reloadButton.isEnabled = true
        binding.reloadButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                disabledColor,
            ),
        )
        binding.reloadButton.setOnClickListener {
            presenter.onReloadDataButtonClicked()
        }
    }

    /**
     * A callback with a null bundle is dropped; only non-null results reach the presenter along
     * with their code.
     */
    override fun onServiceCallback(code: Int, resultData: Bundle?) {
        resultData?.let { presenter.onServiceCallback(code, resultData) }
    }
}
