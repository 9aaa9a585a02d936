/*
 * Lets the user pick a host for the port forwarding wizard, as a passive view driven by its
 * presenter. The presenter builds the screen through initView, initPathManager, showContainers and
 * updatePathView, and each of these defers its work through whenCreated. Container clicks, path
 * item clicks and back presses all go to the presenter. The presenter answers with
 * showPreviousScreen or setResultAndNavigateUp, and the second hands the chosen host id back to
 * the caller as a fragment result.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.ItemEventListener
import app.database.SelectionListener
import app.database.TypeTag
import containers.MultiTypeContainersAdapter
import app.ui.binding.PortForwardingHostSelectorBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import viewholders.ConnectionViewHolder
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingHostSelectorPresenter
import navigation.NavigationHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import snippets.ui.HostSelectionPath
import views.HostSelectorView
import ui.fragments.whenCreated

class PortForwardingHostSelector : MvpAppCompatFragment(), HostSelectorView {
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val presenter by moxyPresenter { PortForwardingHostSelectorPresenter() }

    private val selectionListener = HostSelectorCallbacks()

    private val dragListener = View.OnDragListener(::onDragEvent)

    private lateinit var pathViewManager: HostSelectionPath

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callback is registered disabled with this fragment as lifecycle owner and enabled on
        // the next line, so the system back press goes to the presenter instead of the default
        // pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }

        onBackPressedCallback.isEnabled = true
    }

    /**
     * Valid only between onCreateView and onDestroyView; it is cleared on destroy so the fragment
     * does not keep the old view tree alive.
     */
    private var binding: PortForwardingHostSelectorBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PortForwardingHostSelectorBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // onAttach registers a new callback on every attach, so the old one is removed here to
        // avoid stacking duplicates.
        onBackPressedCallback.remove()
    }

    private fun requireBinding(): PortForwardingHostSelectorBinding {
        // Any access outside the view's lifetime fails fast here instead of touching a stale or
        // missing view.
        return binding ?: throw IllegalStateException()
    }

    private fun onDragEvent(view: View, event: DragEvent): Boolean {
        // Returning false rejects the drag, so this view gets no further events for that drag
        // operation.
        return false
    }

    override fun showContainers(containersList: List<TypeTag>) {
        whenCreated {
            // Each call builds a new adapter over a copy of the list and replaces both the adapter
            // and the layout manager.
            val adapter = MultiTypeContainersAdapter(ArrayList(containersList), selectionListener)
            requireBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
            requireBinding().recyclerView.adapter = adapter
        }
    }

    override fun initPathManager() {
        whenCreated {
            val context = requireContext()
            val rootView = requireBinding().root.findViewById<ViewGroup>(R.id.path_for_groups)
            // Each path item carries its view holder in the view's tag
            val onPathItemClickListener = View.OnClickListener { view ->
                val viewHolder = view.tag as ConnectionViewHolder
                presenter.onPathGroupItemClicked(viewHolder.idInDatabase)
            }
            val groupDbAdapter = AppComponent.getInstance().groupDBAdapter

            // updatePathView reads this lateinit field, so initPathManager must run first or the
            // access throws.
            pathViewManager =
                HostSelectionPath(context, rootView, onPathItemClickListener, groupDbAdapter)
        }
    }

    override fun updatePathView(groupId: Long) {
        whenCreated {
            pathViewManager.setSelectedGroup(groupId)
        }
    }

    override fun initView() {
        whenCreated {
            requireBinding().actionBar.actionBarTitle.text = getString(R.string.choose_the_host)

            val backButton = requireBinding().actionBar.actionBarBackButton

            backButton.setOnClickListener {
                presenter.onBackPressed()
            }
        }
    }

    override fun showPreviousScreen() {
        whenCreated {
            NavigationHelper.from(this@PortForwardingHostSelector).navigateUp()
        }
    }

    override fun setResultAndNavigateUp(hostId: Long) {
        whenCreated {
            // The request key and the bundle key must match what the caller listens for; the
            // result is set before navigating up so it is in place when the caller resumes.
            setFragmentResult(
                "selectedHostRequestKey",
                bundleOf("selectedHostId" to hostId)
            )

            NavigationHelper.from(this@PortForwardingHostSelector).navigateUp()
        }
    }

    private inner class HostSelectorCallbacks : ItemEventListener {
        override fun onItemClick(position: Int, data: SelectionListener) {
            // Only the position is passed on, and the presenter resolves the clicked item from it,
            // so the data argument is ignored.
            presenter.onContainerClicked(position)
        }

        override fun onItemLongClick(position: Int, data: SelectionListener): Boolean {
            // Long clicks are not consumed.
            return false
        }

        override fun onItemDrag(position: Int, location: Point, data: SelectionListener): Boolean {
            // Item drags are not consumed either.
            return false
        }
    }
}
