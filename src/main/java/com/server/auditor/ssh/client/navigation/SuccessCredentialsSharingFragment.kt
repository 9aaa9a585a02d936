/*
 * Shows the success screen at the end of a credentials sharing flow and reports the outcome to the
 * hosting activity. A Moxy presenter is built from two navigation argument sets and drives the
 * screen by calling initView and one of three mode setters. Each of these view calls defers its UI
 * work until the fragment is started. Back presses go to the presenter's close handler. closeFlow
 * turns the sharing mode into an activity result carrying the group id, then finishes the
 * activity.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import databinding.SuccessCredentialsSharingBinding
import sharing.CommonSharingArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.SuccessSharingCredentialsPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.SuccessCredentialsSharingView
import java.text.MessageFormat

class SuccessCredentialsSharingFragment : MvpAppCompatFragment(), SuccessCredentialsSharingView {

    companion object {
        /**
         * Result codes sent to the caller through setResult, one for each sharing mode string that
         * closeFlow matches.
         */
        private const val SHARED_CREDENTIALS_ACTIVITY_RESULT_CODE = 1000
        private const val NO_CREDENTIALS_SHARING_RESULT_CODE = 1001
        private const val MULTIKEY_RESULT_CODE = 1002
    }

    /**
     * Set only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: SuccessCredentialsSharingBinding? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val argsLazy by navArgs<SuccessCredentialsSharingFragmentArgs>()
    private val commonArgsLazy by navArgs<CommonSharingArgs>()

    /**
     * Both argument classes are read from this fragment's arguments bundle, so the sharing mode,
     * group name and item count must all be present when the presenter is first created.
     */
    private val presenter: SuccessSharingCredentialsPresenter
        by moxyPresenter {
            SuccessSharingCredentialsPresenter(
                getArgs().sharingMode,
                getCommonArgs().groupName,
                getCommonArgs().itemCount
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner, so the callback goes away with the
        // fragment; while enabled, back presses reach the presenter instead of the default back
        // handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseButtonPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SuccessCredentialsSharingBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView(groupName: String, hostsCount: Int) {
        // launchWhenStarted suspends until the fragment is started, by which point onCreateView
        // has set the binding.
        lifecycleScope.launchWhenStarted {
            with(getBinding()) {
                this.groupName.text = groupName
                // The string resource is used as a MessageFormat pattern, with the host count as
                // argument {0}.
                this.hostsCount.text =
                    MessageFormat.format(
                        getString(R.string.hosts_plurals),
                        hostsCount
                    )
                with(requireActivity()) {
                    // The toolbar changes only when the host is a CredentialsSharingActivity; any
                    // other host gets just the text fields filled.
                    if (this is CredentialsSharingActivity) {
                        setToolbarTitle(getString(R.string.credentials_sharing_successful_toolbar_title))
                        hideNavigationIcon()
                    }
                }
            }
        }
    }

    override fun setUIForSharedMode(groupName: String) {
        lifecycleScope.launchWhenStarted {
            with(getBinding()) {
                title.text = getString(
                    R.string.credentials_sharing_successful_title,
                    groupName
                )
                tag.visibility = View.VISIBLE
                tag.text = getString(R.string.sharing_mode_tag_shared_credentials)
            }
        }
    }

    override fun setUIForNoSharedMode(groupName: String) {
        lifecycleScope.launchWhenStarted {
            with(getBinding()) {
                title.text = getString(
                    R.string.credentials_sharing_successful_title,
                    groupName
                )
                // In no-sharing mode the tag is hidden, and its text is left as it was.
                tag.visibility = View.GONE
            }
        }
    }

    override fun setUIForMultipleKeyMode(groupName: String) {
        lifecycleScope.launchWhenStarted {
            with(getBinding()) {
                title.text = getString(
                    R.string.credentials_sharing_successful_title,
                    groupName
                )
                tag.visibility = View.VISIBLE
                tag.text = getString(R.string.sharing_mode_tag_multikey)
            }
        }
    }

    override fun closeFlow() {
        lifecycleScope.launchWhenStarted {
            // This is a default: it stays the result only if sharingMode matches none of the three
            // strings below.
            requireActivity().setResult(Activity.RESULT_CANCELED)
            val intent = Intent().putExtra("groupId", getArgs().groupId)
            when (getArgs().sharingMode) {
                "credentials_sharing" -> requireActivity()
                    .setResult(SHARED_CREDENTIALS_ACTIVITY_RESULT_CODE, intent)
                "no_credentials_sharing" -> requireActivity()
                    .setResult(NO_CREDENTIALS_SHARING_RESULT_CODE, intent)
                "multikey" -> requireActivity()
                    .setResult(MULTIKEY_RESULT_CODE, intent)
            }
            // Runs after setResult, so the chosen code and intent are what the activity hands back
            // when it finishes.
            activity?.finish()
        }
    }

    private fun getArgs() = argsLazy

    private fun getBinding(): SuccessCredentialsSharingBinding {
        // Throws if a view method runs before onCreateView or after onDestroyView.
        return binding ?: throw IllegalStateException()
    }

    private fun getCommonArgs() = commonArgsLazy
}
