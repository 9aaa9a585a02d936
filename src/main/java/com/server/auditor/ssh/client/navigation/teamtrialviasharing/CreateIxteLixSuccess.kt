/*
 * Shows the success screen of the IxteLix sharing flow and routes the done button and back presses
 * to a Moxy presenter created with the sharingGroupId navigation argument. The presenter drives
 * the screen through CreateIxteLixSuccessView: initView wires the done button, and
 * finishWithSuccess returns the group id to the calling activity and closes it. Both callbacks
 * defer their work with launchWhenCreated, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixSuccessPresenter
import app.dashboard.CreateIxteLixSuccessView
import app.ui.binding.CreateIxteLixSuccessBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import app.navigation.ixtelix.CreateIxteLixSuccessArgs

class CreateIxteLixSuccess : MvpAppCompatFragment(), CreateIxteLixSuccessView {
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var _binding: CreateIxteLixSuccessBinding? = null

    /**
     * Throws IllegalStateException outside the view's lifetime instead of returning null.
     */
    private val binding: CreateIxteLixSuccessBinding
        get() = _binding ?: throw IllegalStateException()

    private val argsLazy: NavArgsLazy<CreateIxteLixSuccessArgs> = NavArgsLazy(
        CreateIxteLixSuccessArgs::class,
        SuccessArgumentsSupplier(this)
    )

    private val presenter: CreateIxteLixSuccessPresenter by MoxyKtxDelegate(
        mvpDelegate,
        CreateIxteLixSuccessPresenter::class.java.name + ".presenter"
    ) {
        // The group id is read from arguments only when Moxy first creates the presenter under
        // this tag.
        CreateIxteLixSuccessPresenter(args.sharingGroupId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as owner and removed in onDetach, so each registration
        // made on attach is undone on detach.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CreateIxteLixSuccessBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private val args: CreateIxteLixSuccessArgs
        get() = argsLazy.value

    private fun setupViews() {
        setupCloseButton()
    }

    private fun setupCloseButton() {
        binding.doneButton.setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        presenter.onDoneButtonClicked()
    }

    override fun finishWithSuccess(groupId: Long) {
        lifecycleScope.launchWhenCreated {
            val intent = Intent()
            intent.putExtra("groupIdForUpdate", groupId)
            // The caller receives result code 1002 with the group id under the groupIdForUpdate
            // extra; the activity finishes right after the result is set.
            requireActivity().setResult(1002, intent)
            requireActivity().finish()
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            setupViews()
        }
    }
}
