/*
 * Presents a list of hosts and groups so the user can pick one host, drill into groups through a
 * path bar, search and sort. The pick goes back to the previous back-stack entry's
 * SavedStateHandle under HOST_ID_KEY, or -1 when the flow ends without one. The presenter is built
 * from the filteredHostsId argument and drives the screen by calling initView, updateHostList,
 * updatePathView and the action-bar mode methods. The fragment passes clicks, typed text and sort
 * choices back to it. Almost every view update runs inside launchWhenStarted, and binding exists
 * only between onCreateView and onDestroyView; sortMenu and currentPathViewManager are lateinit
 * and set by initView's coroutines, so showSortMenu and updatePathView need initView to have run
 * first.
 */
package com.server.auditor.ssh.client.navigation

import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.view.HostsView
import app.database.GroupPathView
import app.database.ItemEventListener
import app.database.SelectionListener
import app.database.TypeTag
import app.keyboard.KeyboardUtils
import app.ui.binding.HostSelectionFragmentBinding
import app.util.ThemeUtils
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.HostSelectionPresenter
import containers.MultiTypeContainersAdapter
import sorting.SortType
import navigation.NavigationHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import viewholders.ConnectionViewHolder

class HostSelection : MvpAppCompatFragment(), HostsView, ItemEventListener {
    private val args: HostSelectionArgs by navArgs()
    private var _binding: HostSelectionFragmentBinding? = null
    private val binding
        get() = _binding ?: throw IllegalStateException()
    /**
     * Moxy creates and keeps the presenter, seeding it with the filtered host id passed in the
     * navigation arguments.
     */
    private val presenter by moxyPresenter { HostSelectionPresenter(args.filteredHostsId) }
    private var hostsAdapter: MultiTypeContainersAdapter? = null
    private lateinit var sortMenu : PopupMenu
    private lateinit var currentPathViewManager: GroupPathView

    companion object {
        /**
         * The previous destination reads the chosen host id from its SavedStateHandle under this
         * key.
         */
        const val HOST_ID_KEY = "liveDataHostId"
    }

    private fun initGroupPathView() {
        val pathElementClickListener = View.OnClickListener { v -> onConnectionViewClick(v) }
        currentPathViewManager = GroupPathView(requireContext(), binding.pathLayout, pathElementClickListener, null)
    }

    private fun onConnectionViewClick(v: View) {
        // The clicked path element is expected to carry a ConnectionViewHolder tag; any other tag
        // makes this cast throw. Its idInDatabase tells the presenter which group to open.
        val item = v.tag as ConnectionViewHolder
        presenter.onPathGroupClicked(item.idInDatabase)
    }

    private fun initHostsRecyclerView() {
        // The adapter starts empty and is filled by updateHostList; passing this as the listener
        // routes row clicks to onItemClick.
        hostsAdapter = MultiTypeContainersAdapter(arrayListOf(), this)
        binding.hostsRecyclerView.apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@HostSelection.context)
            adapter = hostsAdapter
        }
    }

    // A touch that lands on the right compound drawable counts as a click on it.
    private fun onRightDrawableTouched(
        onClicked: (view: EditText) -> Unit,
        field: AppCompatEditText,
        view: View?,
        event: MotionEvent?
    ): Boolean {
        if (view is EditText) {
            // The drawable zone is the right padding strip: with width 400 and totalPaddingRight
            // 48, any x of 352 or more counts. A null event throws here. Down and move events in
            // the zone are consumed too, so the field does not react to them, but only ACTION_UP
            // fires the callback.
            if (event!!.x >= (view.width - view.totalPaddingRight)) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(field)
                }
                return true
            }
        }
        // Touches outside the drawable zone go on to the EditText's normal handling.
        return false
    }

    /**
     * Replaces any touch listener already set on the field.
     */
    fun AppCompatEditText.onRightDrawableClicked(onClicked: (view: EditText) -> Unit) {
        this.setOnTouchListener { view, event -> onRightDrawableTouched(onClicked, this, view, event) }
    }

    private fun initSearchField() {
        binding.actionBar.searchField.setTextColor(
            ThemeUtils.getThemeAttrData(requireContext(), R.attr.search_text_color)
        )
        binding.actionBar.searchField.onRightDrawableClicked {
            // Tapping the drawable on an empty field closes search; on a non-empty field it only
            // clears the text, so closing takes a second tap.
            if (it.text.isEmpty()) {
                presenter.onCloseSearchFieldRequested()
            } else {
                it.text.clear()
            }
        }
        binding.actionBar.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including a clear, sends the full current text as the query, so
                // clearing the field resets the search to an empty query.
                presenter.searchItemsRequested(s.toString())
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter.
        _binding = HostSelectionFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding stops the fragment holding destroyed views; later binding access
        // throws.
        _binding = null
    }

    private fun initSortMenuView() {
        lifecycleScope.launchWhenStarted {
            sortMenu = PopupMenu(requireContext(), binding.actionBar.actionBarSortButton)
            val inflater = sortMenu.menuInflater
            inflater.inflate(R.menu.host_sorting, sortMenu.menu)
            // Item ids other than the two sort ids do nothing, yet the click is still reported as
            // handled.
            sortMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.host_sort_date -> {
                        presenter.onSortMenuItemClicked(SortType.ByDate)
                    }
                    R.id.host_sort_name -> {
                        presenter.onSortMenuItemClicked(SortType.ByName)
                    }
                }
                true
            }
        }
    }

    private fun initActionBar() {
        lifecycleScope.launchWhenStarted {
            binding.actionBar.actionBarTitle.text = getString(R.string.choose_host)
            binding.actionBar.actionBarSearchButton.setOnClickListener {
                presenter.onSearchButtonClicked()
            }
            binding.actionBar.actionBarSortButton.setOnClickListener {
                presenter.onSortButtonClicked()
            }
            // The back button starts in its normal mode and is switched by
            // setSearchBehaviorForBackButton when search opens.
            setUsualBehaviorForBackButton()
            initSearchField()
            initSortMenuView()
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // Each init step launches its own coroutine, so this outer launch only queues them.
            initActionBar()
            initGroupPathView()
            initHostsRecyclerView()
        }
    }

    override fun onItemDrag(pos: Int, start: Point?, listener: SelectionListener?): Boolean {
        return false
    }

    override fun onItemClick(pos: Int, listener: SelectionListener?) {
        lifecycleScope.launchWhenStarted {
            presenter.itemInListClicked(pos)
        }
    }

    override fun onItemLongClick(pos: Int, listener: SelectionListener?): Boolean {
        return false
    }

    override fun updateHostList(hostList: List<TypeTag?>) {
        lifecycleScope.launchWhenStarted {
            // Null entries are dropped and the whole list is replaced; notifyDataSetChanged then
            // redraws every row.
            hostsAdapter?.replaceItems(hostList.filterNotNull())
            hostsAdapter?.notifyDataSetChanged()
        }
    }

    override fun updatePathView(groupId: Long?) {
        lifecycleScope.launchWhenStarted {
            // A null id or -1 hides the path bar, but the id is still passed to setCurrentGroup.
            if (groupId != null && groupId != -1L)
                binding.pathLayout.visibility = View.VISIBLE
            else
                binding.pathLayout.visibility = View.GONE

            currentPathViewManager.setCurrentGroup(groupId)
        }
    }

    override fun addHostToChain(hostId: Long) {
        lifecycleScope.launchWhenStarted {
            val navController = NavigationHelper.findNavController(this@HostSelection)
            // With no previous back-stack entry nothing is stored, yet the screen still closes.
            navController.previousBackStackEntry?.savedStateHandle?.set(HOST_ID_KEY, hostId)

            closeSelectionScreen()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            val navController = NavigationHelper.findNavController(this@HostSelection)
            // -1 tells the previous screen that no host was chosen.
            navController.previousBackStackEntry?.savedStateHandle?.set(HOST_ID_KEY, (-1L))

            closeSelectionScreen()
        }
    }

    override fun showUsualUIForActionBar() {
        lifecycleScope.launchWhenStarted {
            binding.actionBar.searchField.visibility = View.GONE
            binding.actionBar.actionBarTitle.visibility = View.VISIBLE
            // Leaving search mode hides the keyboard that showSearchUIForActionBar opened.
            KeyboardUtils.hideKeyboard(requireContext(), binding.actionBar.searchField)
            setUsualBehaviorForBackButton()
        }
    }

    override fun showSearchUIForActionBar() {
        lifecycleScope.launchWhenStarted {
            binding.actionBar.searchField.visibility = View.VISIBLE
            binding.actionBar.actionBarTitle.visibility = View.GONE
            // The field takes focus before the keyboard is shown, so typing goes into it.
            binding.actionBar.searchField.requestFocus()
            KeyboardUtils.showKeyboard(requireContext())
            setSearchBehaviorForBackButton()
        }
    }

    override fun showSortMenu() {
        lifecycleScope.launchWhenStarted {
            sortMenu.show()
        }
    }

    fun closeSelectionScreen() {
        lifecycleScope.launchWhenStarted {
            KeyboardUtils.hideKeyboard(requireContext(), binding.actionBar.searchField)
            // Pops this screen through the activity's back handling once the keyboard is hidden.
            requireActivity().onBackPressed()
        }
    }

    fun setUsualBehaviorForBackButton() {
        lifecycleScope.launchWhenStarted {
            // Each call replaces the back button's listener, so the last mode set decides what
            // back does.
            binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackButtonClicked() }
        }
    }

    fun setSearchBehaviorForBackButton() {
        lifecycleScope.launchWhenStarted {
            // Clearing the field also fires afterTextChanged with empty text, so the presenter
            // gets an empty query when search opens.
            binding.actionBar.searchField.text?.clear()
            binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onCloseSearchFieldRequested() }
        }
    }
}
