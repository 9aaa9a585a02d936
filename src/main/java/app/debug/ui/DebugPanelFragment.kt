/*
 * Debug screen that mirrors two flags into checkboxes and forwards each toggle and button press to
 * DebugPanelPresenter, which drives the screen through the DebugPanelView methods. The view
 * binding exists only between onCreateView and onDestroyView, and UI work is wrapped in
 * launchWhenCreated or whenCreated blocks.
 */
package app.debug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.binding.DebugPanelFragmentBinding
import com.server.auditor.ssh.client.debug.DebugPanelPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import ui.fragments.whenCreated

class DebugPanelFragment : MvpAppCompatFragment(), DebugPanelView {

    /**
     * Moxy's delegate keys the presenter by this tag and uses the lambda to build it.
     */
    val presenter: DebugPanelPresenter by MoxyKtxDelegate(
        mvpDelegate,
        DebugPanelPresenter::class.java.name + ".presenter"
    ) {
        DebugPanelPresenter()
    }

    private var binding: DebugPanelFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with the fragment's own layoutInflater rather than the passed inflater, and not
        // attached to container.
        binding = DebugPanelFragmentBinding.inflate(layoutInflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // From here until the next onCreateView, requireBinding throws IllegalStateException.
        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): DebugPanelFragmentBinding {
        return binding ?: throw IllegalStateException()
    }

    override fun showWasDataShared(checked: Boolean) {
        // launchWhenCreated holds the block until the fragment's own lifecycle reaches CREATED,
        // then sets the checkbox through the current binding.
        lifecycleScope.launchWhenCreated {
            requireBinding().wasGroupsSharedBox.isChecked = checked
        }
    }

    override fun showWasLoggedEnterpriseSso(checked: Boolean) {
        whenCreated { requireBinding().isLoggedWithEnterpriseSsoBox.isChecked = checked }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            // The listener fires whenever the checked state changes, including when
            // showWasDataShared sets the box, so that also calls updateWasSharedFlag.
            requireBinding().wasGroupsSharedBox.setOnCheckedChangeListener { _, isChecked ->
                presenter.updateWasSharedFlag(isChecked)
            }
            requireBinding().removeWasSharedFlagButton.setOnClickListener {
                presenter.removeWasSharedFlag()
            }
            requireBinding().unshareEverythingButton.setOnClickListener {
                presenter.onUnshareEverythingClicked()
            }
            requireBinding().setRootedButton.setOnClickListener {
                presenter.onSetRootedPressed()
            }
            requireBinding().resetWasAddToSnippetDisplayedButton.setOnClickListener {
                presenter.onResetAddToSnippetsPresentedPressed()
            }
            requireBinding().isLoggedWithEnterpriseSsoBox.setOnCheckedChangeListener { _, isChecked ->
                presenter.updateWasLoggedEnterpriseSSO(isChecked)
            }
            requireBinding().startConnectionFlowProgressPrototypeButton.setOnClickListener {
                presenter.onStartConnectionFlowProgressPrototype()
            }
        }
    }

    override fun showConnectionFlowProgressPrototype() {
        whenCreated {
            // Shown on the activity's fragment manager, tagged with its class name.
            BucketsListAdapter().show(
                requireActivity().supportFragmentManager,
                BucketsListAdapter::class.java.name
            )
        }
    }
}
