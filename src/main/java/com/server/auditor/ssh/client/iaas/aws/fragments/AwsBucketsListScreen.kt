/*
 * Shows a list of AWS buckets received through navigation arguments and returns the one the user
 * picks to the calling activity. The presenter is built from args.bucketsArray and drives this
 * screen through the HostSelectionView callbacks. initView sets up the title, the back button and
 * the recycler. Item clicks go to the presenter by position, and finishSelection sets the activity
 * result and closes the activity. Each callback runs its UI work inside whenCreated. Drag and
 * long-click events are not handled.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import containers.ContainersAdapter
import app.account.view.HostSelectionView
import app.database.ItemEventListener
import app.database.SelectionListener
import app.database.TypeTag
import navigation.NavigationHelper
import app.ui.binding.AwsBucketsListBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsBucketsListPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.fragments.whenCreated

/**
 * Bucket Selection Screen
 */
class AwsBucketsListScreen : MvpAppCompatFragment(),
    HostSelectionView,
    ItemEventListener {

    /**
     * Assigned only in initView.
     */
    private lateinit var adapter: ContainersAdapter

    /**
     * Created lazily by Moxy; the navigation arguments are read inside this factory.
     */
    private val presenter by moxyPresenter {
        val args: AwsBucketsListArgs by navArgs()
        AwsBucketsListPresenter(args.bucketsArray)
    }

    private var binding: AwsBucketsListBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val viewBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = AwsBucketsListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be released.
        binding = null
    }

    override fun navigateUp() {
        whenCreated {
            NavigationHelper.getNavController(this@AwsBucketsListScreen).navigateUp()
        }
    }

    override fun initView(bucketsArrayList: List<TypeTag>) {
        whenCreated {
            viewBinding.bucketsActionBar.actionBarTitle.text =
                getString(R.string.bucket_selection_title)
            viewBinding.bucketsActionBar.actionBarBackButton.setOnClickListener {
                presenter.onBackButtonClicked()
            }
            // This fragment is passed as the ItemEventListener, so row clicks come back to
            // onItemClick.
            adapter = ContainersAdapter(bucketsArrayList, this@AwsBucketsListScreen)
            viewBinding.bucketsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            viewBinding.bucketsRecyclerView.adapter = adapter
        }
    }

    override fun onItemDrag(
        position: Int,
        itemPos: Point,
        selectionListener: SelectionListener
    ): Boolean {
        // Returning false declines the drag.
        return false
    }

    override fun onItemClick(position: Int, selectionListener: SelectionListener) {
        whenCreated {
            // The presenter turns the adapter position into a bucket.
            presenter.onListItemClicked(position)
        }
    }

    override fun onItemLongClick(position: Int, selectionListener: SelectionListener): Boolean {
        return false
    }

    override fun finishSelection(hostBucketWrapper: HostBucketWrapper) {
        whenCreated {
            Intent().run {
                // The cast picks the Parcelable overload of putExtra. It throws ClassCastException
                // if the wrapper is not Parcelable.
                putExtra("selected_aws_host", hostBucketWrapper as android.os.Parcelable)
                // The calling activity has to check for this result code and for the
                // "selected_aws_host" extra.
                requireActivity().setResult(1002, this)
                requireActivity().finish()
            }
        }
    }
}
