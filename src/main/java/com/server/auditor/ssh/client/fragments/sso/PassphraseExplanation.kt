/*
 * Hosts a screen that explains the encryption passphrase and hands every user action to a
 * presenter built from the navigation arguments. The presenter drives the fragment back through
 * the view callbacks. initView sets up the title, the learn-more link and the click listeners.
 * openPassphraseExplanationLink opens a browser or shows a fallback dialog, navigateToSignUpScreen
 * moves forward, and navigateUp closes the hosting activity as cancelled. Each callback defers its
 * UI work with launchWhenStarted, so it runs only once the fragment has reached the started state.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.auth.views.PassphraseExplanationView
import navigation.NavigationHelper
import app.navigation.sso.PassphraseExplanationArgs
import app.navigation.sso.PassphraseExplanationDirections
import app.newcrypto.SpanUtils
import app.ui.binding.PassphraseExplanationBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.auth.sso.PassphraseExplanationPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class PassphraseExplanation : MvpAppCompatFragment(), PassphraseExplanationView {

    private val args by navArgs<PassphraseExplanationArgs>()

    /**
     * Built lazily by moxy, so the navigation arguments are read only when the presenter is first
     * needed.
     */
    private val presenter by moxyPresenter {
        PassphraseExplanationPresenter(args.emailKey, args.firebaseTokenKey, args.featureType, args.authType, args.needSyncKeysAndPasswords)
    }

    private var viewBinding: PassphraseExplanationBinding? = null
    /**
     * Throws IllegalStateException if used before onCreateView has set the binding.
     */
    private val requireViewBinding: PassphraseExplanationBinding
        get() = viewBinding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Makes the learn-more phrase in the description a clickable span. A tap reports to the
     * presenter, which may then call openPassphraseExplanationLink.
     */
    private fun initLearnMoreText() {
        val spannable = SpannableStringBuilder(getString(R.string.data_encryption_explanation_second_argument_description))
        val learnMore = getString(R.string.learn_more_highlight)

        val learnMoreLink = object : ClickableSpan(){
            override fun onClick(widget: View) {
                presenter.onPassphraseLearnMoreButtonClicked()
            }
        }

        SpanUtils.applySpans(spannable, learnMore, learnMoreLink)

        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered.
        requireViewBinding.secondArgumentDescription.movementMethod = LinkMovementMethod.getInstance()
        requireViewBinding.secondArgumentDescription.setText(spannable, TextView.BufferType.SPANNABLE)

    }

    private fun initClickListeners() {
        requireViewBinding.continueButton.setOnClickListener {
            presenter.onContinueButtonClicked()
        }
        requireViewBinding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering with the fragment as lifecycle owner keeps the callback active only while
        // the fragment is started. The system back press therefore reaches the same presenter
        // method as the toolbar back button.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = PassphraseExplanationBinding.inflate(layoutInflater, container, false)
        return requireViewBinding.root
    }


    override fun onDetach() {
        // Removing the callback on detach lets a later onAttach register a new one without leaving
        // the old one in the dispatcher.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun openPassphraseExplanationLink() {
        lifecycleScope.launchWhenStarted {
            val passphraseExplanationLink = getString(R.string.learn_more_about_encryption_link)
            val passphrasePageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(passphraseExplanationLink))

            // resolveActivity returns null when no installed app handles ACTION_VIEW for this URL.
            // In that case the dialog shows the link as text instead.
            if (passphrasePageIntent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(passphrasePageIntent)
            } else {
                AlertDialog.Builder(context)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(passphraseExplanationLink)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    override fun initView() {
        // Runs in a fixed order: title, learn-more text, then listeners. initActionBar launches
        // its own coroutine, so the title may be set later.
        lifecycleScope.launchWhenStarted {
            initActionBar()
            initLearnMoreText()
            initClickListeners()
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenStarted {
            // finishFlow launches another coroutine itself, so the activity finishes only while
            // the fragment is started.
            finishFlow()
        }
    }

    fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            with(requireActivity()) {
                // RESULT_CANCELED tells the caller that the flow ended without completing.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun initActionBar() {
        lifecycleScope.launchWhenStarted {
            val shortTitle = requireViewBinding.actionBar.actionBarTitle

            // The isTablet boolean resource selects the full title on tablets and the short title
            // otherwise.
            val actionBarTitle = if (resources.getBoolean(R.bool.isTablet)) {
                getString(R.string.set_encryption_passphrase_title)
            } else {
                getString(R.string.set_encryption_passphrase_short_title)
            }

            shortTitle.text = actionBarTitle
        }
    }

    override fun navigateToSignUpScreen(
        email: String,
        firebaseToken: String,
        userId: Int,
        requestId: Int,
        isNewAccount: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            // Passes the five values unchanged and in the same order to the sign-up destination.
            NavigationHelper.from(this@PassphraseExplanation).navigate(
                PassphraseExplanationDirections.actionPassphraseExplanationToSignUp(
                    email,
                    firebaseToken,
                    userId,
                    requestId,
                    isNewAccount
                )
            )
        }
    }
}
