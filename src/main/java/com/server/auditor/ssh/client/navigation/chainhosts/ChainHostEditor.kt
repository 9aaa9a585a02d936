/*
 * Runs the chain-host edit screen: a presenter built from the navigation arguments makes every
 * decision, and this fragment only forwards clicks and back presses to it and applies the view
 * updates it sends back. Each update is queued on lifecycleScope, so it waits until the fragment
 * is at least created, or resumed for navigation. A host picked on the selection screen comes back
 * through the back stack entry's saved state handle, goes to the presenter and is then cleared.
 * Saving or cancelling finishes the hosting activity with a result instead of popping the
 * fragment.
 */
package com.server.auditor.ssh.client.navigation.chainhosts

import adapters.ChainHostsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import args.ChainHostEditArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter
import app.ui.binding.ChainingHostsEditBinding
import app.nav.HostEditDirections
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import icons.OsIconProvider
import app.account.view.ChainHostEditView

class ChainHostEditor : MvpAppCompatFragment(R.layout.new_chaining_hosts_edit_fragment), ChainHostEditView {

    private val args by navArgs<ChainHostEditArgs>()

    /**
     * The factory reads all four navigation arguments, so args must be resolvable the first time
     * the presenter is touched.
     */
    private val presenter by moxyPresenter {
        ChainHostEditPresenter(
            args.finishChainHostNameKey,
            args.chainingHost,
            args.chainingTypeKey,
            args.hostId
        )
    }
    /**
     * Stays null until initRecyclerView runs from initView, so the safe calls on it quietly do
     * nothing before the presenter has asked for the view to be built.
     */
    private var adapter: ChainHostsAdapter? = null
    /**
     * Assigned in onAttach and removed in onDestroy, so reading it before attach throws.
     */
    private lateinit var backCallback: OnBackPressedCallback

    private var _binding: ChainingHostsEditBinding? = null
    private val binding: ChainingHostsEditBinding
        get() = _binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding the callback to this fragment's lifecycle sends the system back press to the
        // presenter instead of letting the back stack pop.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        backCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ChainingHostsEditBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        backCallback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps views from outliving the view hierarchy, and any later
        // binding access throws IllegalStateException.
        _binding = null
    }

    private fun initToolbar() = with(binding) {
        actionBar.saveButton.setOnClickListener(::onSaveClicked)
        actionBar.cancelButton.setOnClickListener(::onCancelClicked)
        actionBar.titleView.text = "Edit chain"
    }

    private fun initRecyclerView() {
        adapter = ChainHostsAdapter(requireContext(), presenter)
        // The empty anonymous subclass behaves exactly like a plain vertical LinearLayoutManager.
        val layoutManager = object : LinearLayoutManager(context) {}
        binding.hostsRecyclerView.layoutManager = layoutManager
        binding.hostsRecyclerView.adapter = adapter
    }

    //region In actionbar module
    private fun onSaveClicked(view: View) {
        presenter.onSaveClicked()
    }

    private fun onCancelClicked(view: View) {
        presenter.onBackPressed()
    }
    //endregion

    override fun clearChainList() {
        // launchWhenCreated suspends until the lifecycle reaches CREATED, so presenter calls that
        // arrive early are run later instead of dropped.
        lifecycleScope.launchWhenCreated {
            adapter?.clear()
        }
    }

    override fun saveChainHost(chainingHost: ChainingHost?) {
        lifecycleScope.launchWhenCreated {
            requireActivity().run activity@{
                val data = Intent().apply {
                    // The cast selects the Parcelable overload of putExtra and also accepts null,
                    // so a null chain is written as a null extra.
                    putExtra("extraChainKey", chainingHost as android.os.Parcelable?)
                }
                // The edited chain goes back as result code 2402 under "extraChainKey", and the
                // whole activity closes, not just this fragment.
                setResult(2402, data)
                finish()
            }
        }
    }

    override fun updateFinalHostName(finalHostName: String) {
        lifecycleScope.launchWhenCreated {
            binding.finalHostTextView.text = finalHostName
        }
    }

    override fun updateFinalHostIcon(osModelType: OsIconProvider.HostChainOption) {
        lifecycleScope.launchWhenCreated {
            // The presenter's option is mapped to a drawable provider, which is resolved against
            // the activity and set as the background.
            binding.finalHostIcon.background = OsIconProvider.forOsModelType(osModelType).getDrawable(requireActivity())
        }
    }

    override fun updateChainHostsList(hosts: ArrayList<Host>?) {
        lifecycleScope.launchWhenCreated {
            // A null list leaves the adapter as it was, while a non-null one replaces its hosts
            // and redraws every row.
            hosts?.let { h ->
                adapter?.setHosts(h)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenCreated {
            // Listeners are attached here rather than in onViewCreated, so the buttons stay inert
            // until the presenter calls initView.
            binding.addHostToChainButton.setOnClickListener(::onPrimaryClick)
            binding.clearButton.setOnClickListener(::onSecondaryClick)

            initToolbar()
            initRecyclerView()
        }
    }

    private fun onPrimaryClick(view: View) {
        presenter.onAddHostClicked()
    }

    private fun onSecondaryClick(view: View) {
        presenter.onClearClicked()
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenCreated {
            requireActivity().run activity@{
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun updateTitle(title: SpannableStringBuilder) {
        lifecycleScope.launchWhenCreated {
            binding.connectionTitle.text = title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner registers again each time the view is recreated and
        // stops when it is destroyed.
        val navController = getController()

        // The host picked on the selection screen comes back through the saved state handle
        listenActivityResultOn(navController) { hostId: Long ->
            presenter.onHostSelected(hostId)
        }
    }

    private fun getController(): NavController {
        return findNavController()
    }

    private fun removeResultFrom(controller: NavController) {
        // Writing null resets the LiveData, so a reattached observer does not receive the same id
        // a second time.
        controller.currentBackStackEntry?.savedStateHandle?.set(
            "liveDataHostId", null
        )
    }

    private fun listenActivityResultOn(controller: NavController, observer: (Long) -> Unit) {
        controller.run {
            // This is the same key that removeResultFrom clears.
            currentBackStackEntry?.savedStateHandle?.getLiveData<Long?>(
                "liveDataHostId"
            )?.observe(viewLifecycleOwner, Observer<Long?> { hostId ->
                if (hostId != null) {
                    // The null check skips both the initial empty value and the null written by
                    // removeResultFrom, so clearing the key fires the observer again without a
                    // second delivery.
                    observer(hostId)
                    // Sets the same key to null on the current back stack entry once the id
                    // has been delivered.
                    removeResultFrom(this)
                }
            })
        }
    }

    override fun openHostSelectionScreen(filteredHostId: LongArray) {
        // Navigation waits until the fragment is resumed, and the ids in filteredHostId go to the
        // selection screen through the generated directions.
        lifecycleScope.launchWhenResumed {
            val action = HostEditDirections.of(filteredHostId)
            getController().navigate(action)
        }
    }

    companion object
}
