/*
 * Lets the user pick a saved host for an SFTP connection, acting as the view for a Moxy presenter
 * that holds the selection logic. The presenter drives the screen through the view methods:
 * updateList switches between the host list and an empty screen, and the open methods navigate to
 * new-host, edit-host, cloud or local-storage screens. Clicks on list rows and on the group path
 * bar go back to the presenter, by row position or by database id. Choosing a host returns it to
 * the calling activity and finishes that activity. Most view-facing methods run inside
 * whenCreated, and the binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.sftp

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.view.SftpConnectionSelectionView
import app.database.ItemEventListener
import app.database.SelectionListener
import app.database.TypeTag
import databinding.SftpConnectionSelectionBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppConfig
import com.server.auditor.ssh.client.models.Host
import viewholders.ConnectionViewHolder
import com.server.auditor.ssh.client.presenters.SftpConnectionSelectionPresenter
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity
import containers.ConnectionsListDirections
import containers.MultiTypeContainersAdapter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import snippets.ui.HostSelectionPath
import ui.fragments.whenCreated

class SftpConnectionSelection : MvpAppCompatFragment(), SftpConnectionSelectionView, ItemEventListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is destroyed.
     */
    private var binding: SftpConnectionSelectionBinding? = null
    /**
     * Both lateinit fields are assigned in initView and read by updateList, so updateList fails
     * with UninitializedPropertyAccessException if it runs before initView.
     */
    private lateinit var pathViewManager: HostSelectionPath
    private lateinit var adapter: MultiTypeContainersAdapter

    /**
     * Moxy's delegate creates the presenter lazily and keeps it bound to this fragment.
     */
    private val presenter by moxyPresenter {
        SftpConnectionSelectionPresenter()
    }

    override fun initView() {
        whenCreated {
            with(requireBinding()) {
                toolbar.buttonBack.apply {
                    setOnClickListener { presenter.onBackButtonClicked() }
                }
                toolbar.buttonTitle.text = getString(R.string.host_selection_title)

                // The adapter starts empty and gets its items only through updateList, with this
                // fragment as the listener for row events.
                adapter = MultiTypeContainersAdapter(
                    arrayListOf(),
                    this@SftpConnectionSelection
                )
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = adapter
                emptyScreenLocalButton.setOnClickListener {
                    presenter.onEmptyScreenLocalButtonPressed()
                }
                emptyScreenCloudButton.setOnClickListener {
                    presenter.onEmptyScreenCloudButtonPressed()
                }
                addHostButton.setOnClickListener {
                    presenter.onAddHostButtonPressed()
                }
                // Needs the inflated root, so it must run inside the binding block.
                createPathViewManager()
            }
            // Runs last, once the adapter and path manager that updateList reads are in place.
            checkPickerActivity()
        }
    }

    override fun openCloudScreen() {
        whenCreated {
            findNavController().navigate(
                ConnectionsListDirections.actionConnectionsListToS3ChooserScreen()
            )
        }
    }

    override fun openNewHostScreen() {
        whenCreated {
            findNavController().navigate(
                ConnectionsListDirections.actionConnectionsListToNewHostFragment()
            )
        }
    }

    override fun connectToSelectedHost(selectedHost: Host) {
        whenCreated {
            // The caller reads the chosen host under the "selected_remote_host" key, together with
            // result code 1001, before this activity finishes.
            val data = Intent()
            data.putExtra(
                "selected_remote_host",
                selectedHost as Parcelable
            )
            requireActivity().setResult(1001, data)
            requireActivity().finish()
        }
    }

    override fun openLocalDirectorySelectorScreen() {
        whenCreated {
            findNavController().navigate(
                ConnectionsListDirections.actionConnectionsListToLocalStorageSelector()
            )
        }
    }

    override fun openEditHostScreen(hostConnection: Host) {
        whenCreated {
            findNavController().navigate(
                ConnectionsListDirections.actionConnectionsListToEditHostFragment(hostConnection)
            )
        }
    }

    fun showEmptyScreen() {
        whenCreated {
            requireBinding().recyclerViewContainer.isVisible = false
            requireBinding().sftpConnectionSelectionContainer.isVisible = true
            // The cloud label and button appear on the empty screen only while S3 buckets are
            // enabled in AppConfig.
            if (AppConfig.getInstance().isS3BucketsEnabled) {
                requireBinding().emptyScreenCloudLabel.isVisible = true
                requireBinding().emptyScreenCloudButton.isVisible = true
            } else {
                requireBinding().emptyScreenCloudLabel.isVisible = false
                requireBinding().emptyScreenCloudButton.isVisible = false
            }
        }
    }

    override fun showRecyclerViewScreen() {
        whenCreated {
            requireBinding().sftpConnectionSelectionContainer.isVisible = false
            requireBinding().recyclerViewContainer.isVisible = true
        }
    }


    override fun navigateUp() {
        whenCreated {
            requireActivity().finish()
        }
    }

    override fun updateList(hosts: MutableList<out TypeTag>, groupId: Long?) {
        whenCreated {
            // With zero hosts the empty screen with its local and cloud buttons replaces the list.
            // The group and items below are still updated in both cases.
            if (hosts.isNotEmpty()) {
                showRecyclerViewScreen()
            } else showEmptyScreen()
            pathViewManager.setSelectedGroup(groupId)
            adapter.replaceItems(hosts)
            // The whole list is redrawn, because replaceItems gives no per-item change
            // information.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A drag is passed to the presenter as a long click, and true marks the event as handled.
     */
    override fun onItemDrag(position: Int, point: Point?, selectionListener: SelectionListener?): Boolean {
        presenter.onListItemLongClicked(position)
        return true
    }

    override fun onItemClick(position: Int, selectionListener: SelectionListener?) {
        whenCreated {
            presenter.onListItemClicked(position)
        }
    }

    /**
     * Returns false so long clicks are not consumed here; the presenter sees long presses only
     * through onItemDrag.
     */
    override fun onItemLongClick(position: Int, selectionListener: SelectionListener?): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SftpConnectionSelectionBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding ?: throw IllegalStateException()

    private fun createPathViewManager() {
        pathViewManager = HostSelectionPath(
            requireContext(),
            requireBinding().root,
            { view -> onHostItemClicked(view) },
            AppComponent.getInstance().groupDBAdapter
        )
    }

    private fun onHostItemClicked(view: View) {
        // Views passed from the path bar must carry a ConnectionViewHolder as their tag, or this
        // cast throws.
        val viewHolder = view.tag as ConnectionViewHolder
        presenter.onHostIdSelected(viewHolder.idInDatabase)
    }

    // Only applies when hosted by the SFTP connection picker.
    private fun checkPickerActivity() {
        activity?.let { activity ->
            if (SftpConnectionPickerActivity::class.java.name == activity.javaClass.name) {
                val pickerActivity = activity as SftpConnectionPickerActivity
                presenter.onRequestRootItemsList()
                pickerActivity.hideTitle()
            }
        }
    }
}
