/*
 * Shows the team members' public keys in a swipe-to-refresh list. Each time the fragment resumes,
 * and on each swipe, the keys are fetched on a one-thread executor. The result is posted into the
 * view model's LiveData, and the observer set up in onViewCreated copies it into the adapter. The
 * refresh spinner is switched on before each fetch and switched off on the main thread once the
 * fetch ends. The observer also switches it off when data arrives. onViewCreated assigns viewModel
 * before onResume starts a fetch, because the fragment lifecycle calls them in that order.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.crypto.RemoteKeyService
import app.ui.binding.TeamKeyManagementBinding
import logging.AppLogger
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * Represents a list of all Team Specific public keys
 */
class TeamKeyManagementFragment : Fragment() {

    private var binding: TeamKeyManagementBinding? = null
    /**
     * Throws if read before onCreateView assigns binding.
     */
    private val viewBinding get() = binding ?: throw IllegalStateException()
    private lateinit var viewModel: TeamKeyViewModel

    /**
     * Loads team member public keys and updates the refresh indicator
     */
    private fun requestMemberPublicKeys() {
        viewBinding.keysSwipeRefreshLayout.isRefreshing = true

        // Each request gets its own pool, which is shut down when its job completes (see
        // invokeOnCompletion below).
        val exec = Executors.newFixedThreadPool(1)
        // This scope has no parent job and is not tied to the fragment's lifecycle.
        val coroutineScope = CoroutineScope(exec.asCoroutineDispatcher() + SupervisorJob())
        val job = coroutineScope.launch {
            // Without an API key no request is made; the branch below only stops the spinner.
            val apiKey = AppStorage.getInstance().apiKey
            if (apiKey != null) {
                val remoteKeyService = RemoteKeyService()
                remoteKeyService.apiKey = apiKey
                try {
                    val keys = remoteKeyService.fetchTeamMemberPublicKeys()
                    // postValue is used because this runs on the executor thread, and the observer
                    // then receives the keys on the main thread.
                    viewModel.teamPublicKeys.postValue(keys)

                } catch (e: Exception) {
                    // A failure is only logged, so the list keeps whatever it showed before.
                    AppLogger.d(e)
                } finally {
                    // The finally block runs after both success and failure. It switches to Main
                    // because views may only be touched on the main thread.
                    withContext(Dispatchers.Main) {
                        viewBinding.keysSwipeRefreshLayout.isRefreshing = false
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    viewBinding.keysSwipeRefreshLayout.isRefreshing = false
                }
            }
        }
        // Runs on normal completion, failure or cancellation, so the executor's thread is always
        // released.
        job.invokeOnCompletion { exec.shutdown() }
    }

    private fun setupToolbar() = with(viewBinding) {
        appToolbar.toolbar.title = "Team public keys"
        appToolbar.toolbar.setNavigationIcon(R.drawable.arrow_left_float_light)

        (activity as AppCompatActivity).setSupportActionBar(appToolbar.toolbar)
        appToolbar.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = TeamKeyManagementBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the keys.
        requestMemberPublicKeys()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same view model and LiveData are returned across view
        // recreation.
        viewModel = ViewModelProvider(this).get(TeamKeyViewModel::class.java)

        setupToolbar()
        val adapter = TeamMemberAdapter()
        viewBinding.keysRecycler.adapter = adapter
        viewBinding.keysRecycler.layoutManager = LinearLayoutManager(activity)
        viewBinding.keysSwipeRefreshLayout.setOnRefreshListener {
            requestMemberPublicKeys()
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.teamPublicKeys.observe(
            viewLifecycleOwner,
            Observer { data ->
                viewBinding.keysSwipeRefreshLayout.isRefreshing = false
                // The whole list is replaced and every row is redrawn.
                adapter.items.clear()
                // Throws if a null value is ever posted.
                adapter.items.addAll(data!!.objects)
                adapter.notifyDataSetChanged()
            })
    }
}
