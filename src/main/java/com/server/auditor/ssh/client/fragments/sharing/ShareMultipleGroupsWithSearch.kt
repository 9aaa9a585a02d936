/*
 * A screen for picking several groups to share, with a search box that filters the list; the
 * presenter drives it through the ShareView callbacks below. Every callback wraps its view work in
 * launchWhenStarted, so calls that arrive while the fragment is below STARTED wait until it starts
 * again. initViews builds the adapter around the selection array the presenter hands over. Row
 * taps and query edits go back to the presenter, which later answers with updateList, the
 * share-button toggles, navigateShare or navigateBack.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.MultipleGroupPickerPresenter
import app.ui.binding.MultipleGroupPickerRecyclerItemBinding
import app.ui.binding.MultipleGroupSharingPickerBinding
import app.database.GroupContainer
import app.host.holders.BaseItemHolder
import icons.OsIconProvider
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navigation.ShareMultipleGroupsDirections
import team.invite.ShareView
import java.text.MessageFormat

class ShareMultipleGroupsWithSearch : MvpAppCompatFragment(), ShareView {
    private val presenter by moxyPresenter { MultipleGroupPickerPresenter() }
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * tree after its view is gone.
     */
    private var binding: MultipleGroupSharingPickerBinding? = null
    /**
     * Assigned only inside initViews, so updateList depends on initViews having run first or the
     * access throws.
     */
    private lateinit var adapter: GroupsAdapter

    /**
     * Sets the title and sends a back-button tap to presenter.onCancel rather than navigating
     * directly.
     */
    private fun setupHeaderAndShareButton() = with(requireBinding()) {
        actionBar.run {
            actionBar.actionBarTitle.text = getString(R.string.daily_tips_group_to_share_title)
            actionBar.actionBarBackButton.setOnClickListener { presenter.onCancel() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, sis: Bundle?): View? {
        super.onCreateView(inflater, container, sis)

        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = MultipleGroupSharingPickerBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): MultipleGroupSharingPickerBinding {
        // Throws when called before onCreateView or after onDestroyView, when there is no view to
        // touch.
        return binding ?: throw IllegalStateException()
    }

    override fun initViews(selectedGroupIdArray: LongSparseArray<Boolean>) {
        lifecycleScope.launchWhenStarted {
            setupHeaderAndShareButton()
            // The adapter keeps a reference to this array rather than a copy, so each bind reads
            // whatever the array holds at that moment.
            adapter = GroupsAdapter(selectedGroupIdArray) { groupId ->
                presenter.toggleGroup(groupId)
            }

            with(requireBinding()) {
                pickGroupsList.adapter = adapter
                pickGroupsList.layoutManager = LinearLayoutManager(pickGroupsList.context)
                queryInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(editable: Editable?) {
                        // A null Editable becomes an empty query, and the whole current text is
                        // sent after every edit.
                        presenter.updateSearchQuery(editable?.toString().orEmpty())
                    }
                })
                shareGroupsButton.setOnClickListener {
                    presenter.onSelectionConfirmed()
                }
            }
        }
    }

    override fun navigateShare(groupIds: LongArray) {
        lifecycleScope.launchWhenStarted {
            val action = ShareMultipleGroupsDirections.actionShareMultipleGroups(groupIds)
            findNavController().navigate(action)
        }
    }

    override fun enableShareButton() {
        lifecycleScope.launchWhenStarted {
            requireBinding().shareGroupsButton.isEnabled = true
        }
    }

    /**
     * Replaces the adapter's contents with the new items, for example the filtered result of a
     * search.
     */
    override fun updateList(items: MutableList<GroupContainer>) {
        lifecycleScope.launchWhenStarted {
            with(adapter.list) {
                clear()
                addAll(items)
            }
            // A full refresh; with stable ids the RecyclerView can still match old and new rows by
            // group id.
            adapter.notifyDataSetChanged()
        }
    }

    override fun disableShareButton() {
        lifecycleScope.launchWhenStarted {
            requireBinding().shareGroupsButton.isEnabled = false
        }
    }

    override fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            // Nothing left to pop: close the hosting activity instead.
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
    }

    private class GroupsAdapter(
        private val selectedGroupIdArray: LongSparseArray<Boolean>,
        private val onToggleItemId: (id: Long) -> Unit
    ) : RecyclerView.Adapter<GroupViewHolder>() {

        /**
         * Owned by the adapter but refilled in place by updateList; every position lookup indexes
         * into it.
         */
        val list: ArrayList<GroupContainer> = arrayListOf()

        init {
            // Makes getItemId, the group's database id, the identity of each row, so ids in one
            // list are expected to be distinct.
            setHasStableIds(true)
        }

        /**
         * Looks up the row's group id in the shared array, falling back to false: an id stored as
         * true gives true, an absent id gives false.
         */
        fun isSelected(position: Int): Boolean {
            val id = list[position].group.idInDatabase
            return selectedGroupIdArray.get(id, false)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            holder.bind(list[position], isSelected(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val binding = MultipleGroupPickerRecyclerItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
            return GroupViewHolder(binding, onToggleItemId)
        }

        override fun getItemId(position: Int): Long {
            return list[position].group.idInDatabase
        }

        override fun getItemCount(): Int = list.size
    }

    private class GroupViewHolder(
        private val binding: MultipleGroupPickerRecyclerItemBinding,
        onToggleItemId: (id: Long) -> Unit
    ) : BaseItemHolder<GroupContainer>(binding.root) {

        init {
            // Flips the check mark at once for instant feedback, then reports the row's stable id,
            // which is the group id from getItemId.
            val onClickListener = View.OnClickListener {
                binding.swivelCheck.toggle()
                onToggleItemId(itemId)
            }
            itemView.setOnClickListener(onClickListener)
            // The row and the check control share one listener, so a tap on either toggles once
            // and reports once.
            binding.swivelCheck.setOnClickListener(onClickListener)
        }

        override fun bind(item: GroupContainer, isSelected: Boolean) {
            val context = binding.root.context
            val model = item.group

            binding.swivelCheck.getImageView().setImageDrawable(OsIconProvider.GROUP.getDrawable(context))
            val hostCountText = context.getString(R.string.hosts_plurals)
            // The resource string is used as a MessageFormat pattern, with the group's nested host
            // count as argument 0.
            val footerText = MessageFormat.format(hostCountText, model.countAllNestedHosts)

            binding.headerText.text = model.title
            binding.footerText.text = footerText
            // Sets the state from the selection array on every bind, so a recycled row never keeps
            // the previous group's check mark.
            binding.swivelCheck.setChecked(isSelected, false)
        }
    }
}
