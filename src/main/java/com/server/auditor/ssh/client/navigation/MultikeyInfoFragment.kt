/*
 * Shows the multikey information step of credentials sharing and decides where the flow goes after
 * the user taps Share. The view-interface override initView sets the toolbar title, fills the
 * fourth description item with partly shrunk text and sends share clicks to the presenter. The
 * override startSharingProcess asks the promotion interactor to choose the next step. The
 * interactor answers through one of two callbacks: one navigates to the multikey-unavailable
 * screen, the other to the success screen. The view binding only exists between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.sharing.UseMultikeyPresenter
import app.ui.binding.FragmentMultikeyInfoBinding
import app.soldezo.MultikeyPromotionInteractor
import kotlinx.coroutines.Dispatchers
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.team.MultikeyPromotionRepository
import views.MultikeyInfoView

class MultikeyInfoFragment : MvpAppCompatFragment(), MultikeyInfoView,
    MultikeyPromotionInteractor.MultikeyPromotionCallback {

    companion object

    private val presenter by moxyPresenter { UseMultikeyPresenter() }

    private var _binding: FragmentMultikeyInfoBinding? = null

    /**
     * Fails fast if views are touched outside the onCreateView to onDestroyView window, instead of
     * returning null.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private val navArgs: MultikeyInfoFragmentArgs by navArgs()

    /**
     * Built when the fragment is constructed, with this fragment as the callback, so interactor
     * results come back through onShowPromotionScreen or onSkipPromotionScreen. The repository it
     * gets reads the key-value store on the IO dispatcher.
     */
    private val sharingHelper: MultikeyPromotionInteractor = MultikeyPromotionInteractor(
        MultikeyPromotionRepository(
            TermiusStorage.getInstance().insensitiveKeyValueRepository,
            Dispatchers.IO,
        ),
        this,
    )

    override fun startSharingProcess() {
        // Waits until the fragment is at least STARTED, so the interactor's navigation callbacks
        // are not triggered while the fragment is stopped.
        lifecycleScope.launchWhenStarted {
            sharingHelper.determineBehaviour()
        }
    }

    override fun onShowPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(MultikeyInfoFragmentDirections.actionMultikeyInfoToMultikeyUnavailable())
        }
    }

    override fun onSkipPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            // Forwards the group name, host count and group id this fragment received unchanged,
            // so the success screen can describe the shared group.
            findNavController().navigate(
                MultikeyInfoFragmentDirections.actionMultikeyInfoToSuccessCredentialsSharing(
                    navArgs.groupName,
                    navArgs.hostsCount,
                    navArgs.groupId,
                ),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentMultikeyInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to destroyed views while it stays on
        // the back stack.
        _binding = null
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // The toolbar title is set only when the host is a CredentialsSharingActivity; other
            // hosts keep their own title.
            if (requireActivity() is CredentialsSharingActivity) {
                (requireActivity() as CredentialsSharingActivity)
                    .setToolbarTitle(getString(R.string.credentials_sharing_multikey_toolbar_title))
            }
            binding.textItem4.text = this@MultikeyInfoFragment.buildDescription()
            binding.shareButton.setOnClickListener {
                presenter.onShareButtonClicked()
            }
        }
    }

    private fun buildDescription(): SpannableStringBuilder {
        val descriptionItem4 = getString(R.string.credentials_sharing_use_multikey_item_4)
        // Legacy HTML mode turns the resource's markup into styled text, and the builder copy lets
        // further spans be added to it.
        val spanned: Spanned = HtmlCompat.fromHtml(descriptionItem4, HtmlCompat.FROM_HTML_MODE_LEGACY)
        return SpannableStringBuilder(spanned)
            .apply {
                // Shrinks the ssh substring to 90% of the surrounding text size; if the resource
                // text lacks that substring, the description is left as parsed.
                applySpans(
                    getString(R.string.credentials_sharing_use_multikey_item_4_ssh),
                    RelativeSizeSpan(0.9f),
                )
            }
    }

    // Applies every span to the first occurrence of textToStyle, if present.
    fun SpannableStringBuilder.applySpans(
        textToStyle: String,
        vararg spans: Any,
    ): SpannableStringBuilder {
        val startIndex = this.indexOf(textToStyle)
        if (startIndex > -1) {
            // For example, "Use ssh keys" with "ssh" gives start 4 and end 7. The
            // exclusive-exclusive flag keeps text later inserted at either edge out of the span.
            val endIndex = startIndex + textToStyle.length
            spans.forEach { span ->
                this.setSpan(
                    span,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        // Returns the receiver, so calls can be chained.
        return this
    }
}
