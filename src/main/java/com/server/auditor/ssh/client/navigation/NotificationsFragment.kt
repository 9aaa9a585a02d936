/*
 * Shows the bell-notification list as a RecyclerView fed by the presenter's notifications flow,
 * with swipe-to-refresh and an "up to date" empty state. The presenter is an activity-scoped
 * ViewModel fetched in onCreate. It gets this fragment as its callback in onViewCreated and is
 * told on every resume. initViews builds the adapter and starts collecting the flow. Row action
 * clicks go to the presenter, which answers through the callback methods to set button progress,
 * show or clear per-row errors, show a snackbar or open NewCryptoActivity. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.widget.ProgressButton
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler
import app.billing.NotificationsAdapter
import app.data.BellNotificationsWrapper
import app.database.GridSpacingItemDecoration
import app.mvp.CountProvider
import app.ui.binding.NotificationsFragmentBinding
import app.util.Snackbars
import base.BaseFragment
import kotlinx.coroutines.launch

class NotificationsFragment : BaseFragment(), CountProvider, NotificationsContract.NotificationsCallback {

    private var _binding: NotificationsFragmentBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, so any view access outside that
     * window fails loudly.
     */
    private val binding: NotificationsFragmentBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var presenter: NotificationsContract
    private lateinit var adapter: NotificationsAdapter

    /**
     * Looks up the row at the clicked position and passes the item and its position to the
     * presenter; a position with no item is dropped.
     */
    private val actionClickHandler: (Int, Int?) -> Unit = { itemPosition, buttonId ->
        adapter.getItem(itemPosition)?.let { item ->
            presenter.onActionButtonClicked(item, itemPosition)
        }
    }

    /**
     * Re-checks the empty state after a full change, an insert or a removal, so the empty texts
     * follow the adapter count; range changes and moves are not overridden and do not trigger it.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkEmptyState()
        }

        private fun checkEmptyState() {
            // A Success with an empty list gives itemCount 0, which shows both empty-state texts.
            updateEmptyState(adapter.itemCount == 0)
        }
    }

    private fun setupRecyclerView() {
        adapter = NotificationsAdapter(actionClickHandler)
        // Registered before the adapter gets any items, so the first setItems already updates the
        // empty state.
        adapter.registerAdapterDataObserver(adapterDataObserver)
        binding.notificationsList.adapter = adapter
        binding.notificationsList.layoutManager = LinearLayoutManager(context)

        val spacing = resources.getDimensionPixelSize(R.dimen.vertical_space_notifications)
        binding.notificationsList.addItemDecoration(GridSpacingItemDecoration(0, spacing))
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        binding.youUpToDateText.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.checkBackLaterText.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val viewModelStoreOwner: ViewModelStoreOwner = requireActivity()
        // Scoped to the activity, so the same presenter instance and its state outlive recreation
        // of this fragment's view.
        presenter = ViewModelProvider(viewModelStoreOwner)[NotificationsFragmentViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = NotificationsFragmentBinding.inflate(inflater, container, false)
        // The view returned by initBackgroundFeature, not binding.root, becomes the fragment's
        // view.
        val view = initBackgroundFeature(
            binding.root,
            R.layout.base_scroll_fragment_with_bg,
            R.dimen.layout_util_no_top_margin
        )

        return view
    }

    override fun onDestroyView() {
        // Detaching the adapter first makes the list release it, because the adapter field
        // outlives the destroyed view.
        _binding?.notificationsList?.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated(this)
    }

    /**
     * Clears and hides the floating menu and hides the add button; each is looked up on the
     * activity and skipped if missing or of another type.
     */
    override fun configureFloatingActionButtons() {
        val fabMenu: FloatingActionMenu? =
            activity?.findViewById<View>(R.id.floating_action_menu) as? FloatingActionMenu
        fabMenu?.apply {
            removeAllMenuButtons()
            showMenuButton(false)
        }

        val fabButton: FloatingActionButton? =
            activity?.findViewById<View>(R.id.floating_action_button) as? FloatingActionButton
        fabButton?.apply {
            setImageResource(R.drawable.fab_add)
            hide(false)
            isEnabled = true
        }
    }

    private fun initNotificationsObserver() {
        lifecycleScope.launch {
            // Tied to the view lifecycle, so collection stops at STOPPED and restarts at STARTED,
            // and binding is touched only while the view exists.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                presenter.notifications.collect { state ->
                    when (state) {
                        // Loading only shows the spinner; Success hides it and replaces the whole
                        // list.
                        BellNotificationsWrapper.NotificationsState.Loading -> {
                            binding.swipeRefreshLayout.isRefreshing = true
                        }
                        is BellNotificationsWrapper.NotificationsState.Success -> {
                            binding.swipeRefreshLayout.isRefreshing = false
                            adapter.setItems(state.notifications)
                        }
                    }
                }
            }
        }
    }

    private fun initObservers() {
        initNotificationsObserver()
    }

    override fun initViews() {
        // Runs once the fragment is STARTED; the callback methods below also use adapter, which is
        // only set after this block has run.
        lifecycleScope.launchWhenStarted {
            setupRecyclerView()
            initObservers()

            binding.swipeRefreshLayout.setOnRefreshListener {
                presenter.onSwipeToRefreshGesture()
            }

            SwipeRefreshStyler.apply(binding.swipeRefreshLayout)
        }
    }

    override fun count(): Int {
        // Returns a string resource id, not a count of items.
        return R.string.notifications_label
    }

    private fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenStarted {
            view?.let { view ->
                Snackbars.makeErrorSnackbar(view.context, view, message, 0).show()
            }
        }
    }

    override fun updateNotificationButtonStateById(itemPosition: Int, buttonState: ProgressButton.ProgressButtonState) {
        lifecycleScope.launchWhenStarted {
            // Each callback runs inside launchWhenStarted, so a UI change requested while the
            // fragment is stopped waits until it is started again.
            adapter.setButtonState(itemPosition, buttonState)
        }
    }

    override fun showErrorMessageForNotification(itemPosition: Int) {
        lifecycleScope.launchWhenStarted {
            val error = getString(R.string.failed_granting_access_to_team_data)
            adapter.setItemError(itemPosition, error)
        }
    }

    override fun openNewCryptoMigration(actionId: Int) {
        lifecycleScope.launchWhenStarted {
            val intent = Intent(requireActivity(), NewCryptoActivity::class.java)
            // The migration screen gets the action id as the "action_id" extra.
            intent.putExtra("action_id", actionId)
            requireActivity().startActivity(intent)
        }
    }

    override fun showNetworkErrorMessage() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.toast_internet_available)
            // The snackbar is anchored on the fragment's view and is skipped if that view is
            // already gone.
            showErrorSnackBar(message)
        }
    }

    override fun hideErrorMessageForNotification(itemPosition: Int) {
        lifecycleScope.launchWhenStarted {
            // Passing null clears the error that showErrorMessageForNotification set for the same
            // position.
            adapter.setItemError(itemPosition, null)
        }
    }
}
