/*
 * Hosts a navigation flow for choosing, creating or editing an SFTP connection, with a header bar
 * above it. The intent action picks the flow's start screen, and for host creation or editing it
 * also shows a title. The intent extras become the start screen's arguments. The header's action
 * button forwards taps to whichever RefreshListener last called setClickListener. The back button
 * runs the normal back handling.
 */
package com.server.auditor.ssh.client.sftp

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.SftpPickerBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.R.id as ViewIds
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

class SftpConnectionPickerActivity: TransparentStatusBarActivity() {
    companion object Companion
    private var binding: SftpPickerBinding? = null
    private lateinit var navController: NavController
    private var clickListener: RefreshListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val params = intent.extras
        super.onCreate(savedInstanceState)

        // The binding must be set before any helper runs, because requireBinding throws while it
        // is still null.
        binding = SftpPickerBinding.inflate(layoutInflater)
        setContentView(requireBinding().root)
        val state = intent.action
        setupClickListeners()
        setupNavigation(params, state)
    }

    fun setupClickListeners() {
        // Until some screen calls setClickListener the listener is null, so taps on the action
        // button do nothing.
        requireBinding().header.actionButton.setOnClickListener { clickListener?.onRefreshRequested() }
        requireBinding().header.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    fun setupNavigation(params: Bundle?, state: String?) {
        val fm = supportFragmentManager
        val navHost = fm.findFragmentById(ViewIds.sftp_host_selection_content) as NavHostFragment
        navController = navHost.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.sftp_host_selection_flow)

        // A null or unknown action keeps the graph's own start destination and leaves the header
        // as the layout defines it.
        when (state) {
            "newHostFromMainScreen" -> {
                // Called from the main screen to create a new host
                graph.setStartDestination(ViewIds.new_host_fragment)
                showTitle(getString(R.string.sftp_host_creation_title))
            }
            "localFromMainScreen" -> {
                graph.setStartDestination(ViewIds.local_storage_selector)
            }
            "s3FromMainScreen" -> {
                graph.setStartDestination(ViewIds.aws_enter_credentials)
            }
            "editHostFromMainScreen" -> {
                // This state means that we were called from main screen to edit host parameters
                graph.setStartDestination(ViewIds.edit_host_fragment)
                showTitle(getString(R.string.edit_host_menu_item))
            }
        }
        // The extras are passed as the start destination's arguments, so the chosen screen reads
        // its input from them.
        navController.setGraph(graph, params)
    }

    fun showTitle(title: String) {
        requireBinding().header.title.text = title
        requireBinding().header.root.visibility = View.VISIBLE
    }

    fun hideTitle() {
        requireBinding().header.root.visibility = View.GONE
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setClickListener(clickListener: RefreshListener) {
        this.clickListener = clickListener
    }

    private fun requireBinding(): SftpPickerBinding {
        // This throws if called before onCreate has inflated the binding.
        return binding ?: throw IllegalStateException()
    }

}
