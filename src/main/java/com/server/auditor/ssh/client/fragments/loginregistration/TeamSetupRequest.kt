/*
 * A login-flow screen that takes an auth response from navigation arguments, passes it to a
 * presenter, and forwards button clicks and back presses to that presenter. The presenter drives
 * the screen through view callbacks: show or hide a progress dialog, confirm data deletion, cancel
 * the host activity, or return the auth response to the previous back stack entry. Each callback
 * runs in a lifecycle coroutine, so it waits until the fragment reaches the required state.
 * initView creates the lateinit progress dialog, so it must run before the progress dialog
 * callbacks.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.auth.TeamSetupRequestPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import dialogs.AccountProgressDialog
import app.ui.binding.TeamLoginActivityBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.auth.views.TeamSetupView

class TeamSetupRequest : MvpAppCompatFragment(), TeamSetupView {

    companion object

    private val args: AuthResponseFragmentArgs by navArgs()
    /**
     * Built lazily on first access, so the navigation arguments are read only once the fragment
     * has them.
     */
    private val presenter: TeamSetupRequestPresenter by moxyPresenter {
        TeamSetupRequestPresenter(args.authResponseModel)
    }

    private var binding: TeamLoginActivityBinding? = null
    /**
     * Throws when used before onCreateView has set the binding.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    private lateinit var progressDialogBuilder: AccountProgressDialog
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private fun bindClickListeners() {
        with(requireBinding) {
            addDataToTeamAccount.setOnClickListener {
                presenter.onAddDataToTeamAccountButtonClicked()
            }
            deleteDataFromDevice.setOnClickListener {
                presenter.onDeleteDataButtonClicked()
            }
            dismissTeamLogin.setOnClickListener {
                presenter.onLogoutKeepingLocalData()
            }
        }
    }

    private fun initProgressDialog() {
        progressDialogBuilder =
            AccountProgressDialog(resources.getString(R.string.progressdialog_login))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering with this fragment as owner ties the callback to its lifecycle, so back
        // presses go to the presenter only while the fragment is active.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TeamLoginActivityBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        // The check is needed because the fragment can be destroyed before initView ever created
        // the dialog.
        if (::progressDialogBuilder.isInitialized && progressDialogBuilder.isShowing()) {
            progressDialogBuilder.dismiss()
        }
        super.onDestroy()
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            bindClickListeners()
            initProgressDialog()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenCreated {
            with(requireActivity()) {
                // The caller receives RESULT_CANCELED, so it sees this exit as an abandoned flow,
                // not a finished one.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenCreated {
            if (!progressDialogBuilder.isShowing()) {
                progressDialogBuilder.show(context)
            }
        }
    }

    fun hideProgressDialog() {
        // Waits for the resumed state, while showing waits only for created.
        lifecycleScope.launchWhenResumed {
            if (progressDialogBuilder.isShowing()) {
                progressDialogBuilder.dismiss()
            }
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenCreated {
            findNavController().navigateUp()
        }
    }

    override fun showDeleteDataDialog() {
        lifecycleScope.launchWhenCreated {
            val alertDialog =
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.team_subscription_login_delete_dialog_title)
                    .setMessage(R.string.team_subscription_login_delete_dialog_message)
                    .setCancelable(true)
            // OK hands the deletion to the presenter; cancel only closes the dialog and nothing
            // else changes.
            alertDialog.setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onDeleteDataAndContinueLoginButtonClicked()
            }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    override fun finishTeamSetup(authResponseModel: AuthResponseModel) {
        lifecycleScope.launchWhenCreated {
            findNavController()
                .apply {
                    // The result is stored in the previous entry's saved state before navigateUp,
                    // so that screen can read it under this exact key once it is back on top.
                    previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("team_setup_request_result_key", authResponseModel)
                }
                .navigateUp()
        }
    }
}
