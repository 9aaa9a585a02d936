/*
 * Every screen state lives in `rows`, which `fetchDevices` and `signOut` either replace or change
 * in place before they tell the inner adapter to redraw the whole list. Loading begins when the
 * view is created, and it runs again from "Try again" and after each successful sign-out. Each
 * request is launched in the view lifecycle's scope. The API call runs in the app's
 * `fixedPoolExecutor` context, and the result is handled back in that scope. The adapter picks a
 * view type from each row's class and binds it from the same list.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActionBarBinding
import app.ui.binding.ActiveDeviceItemHolderBinding
import app.ui.binding.ActiveDevicesFetchingStateItemHolderBinding
import app.ui.binding.ActiveDevicesHeaderItemHolderBinding
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account's signed-in devices, as the cloud API lists them; another device can be signed
 * out. While the list loads, or when it can't be had, its row says so (with "Try again").
 */
class ActiveDevicesScreen : Fragment() {

    /**
     * `Fetching.failed` chooses between the spinner and the error with "Try again". `Device` keeps
     * `signingOut` and `failed` mutable so that `signOut` can redraw one row's state without
     * rebuilding the list.
     */
    private sealed class Row {
        object Header : Row()
        data class Fetching(val failed: Boolean) : Row()
        data class Device(val device: JsonObject, var signingOut: Boolean = false, var failed: Boolean = false) : Row()
    }

    /**
     * The adapter indexes this list directly, so every change to it must be followed by a
     * `notifyDataSetChanged` call.
     */
    private val rows = mutableListOf<Row>()
    private val adapter = DevicesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.active_devices_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar = ActionBarBinding.bind(view.findViewById(R.id.action_bar))
        actionBar.actionBarTitle.setText(R.string.active_devices_title)
        actionBar.actionBarBackButton.setOnClickListener { requireActivity().finish() }
        val list = view.findViewById<RecyclerView>(R.id.active_devices_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        fetchDevices()
    }

    /**
     * Every call replaces all rows and redraws every item, with no diffing.
     */
    private fun show(newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        adapter.notifyDataSetChanged()
    }

    /**
     * The list first shows the header and the spinner. A successful response whose body holds 3
     * objects then gives the header plus 3 device rows. A null API, a non-successful response, a
     * null body or any exception gives the header plus the failed row.
     */
    private fun fetchDevices() {
        show(listOf(Row.Header, Row.Fetching(failed = false)))
        viewLifecycleOwner.lifecycleScope.launch {
            val devices = try {
                val api = AppServices.instance.apiKeyHolder.syncRestInterface()
                val response = withContext(AppServices.instance.fixedPoolExecutor) { api?.requestActiveDevices() }
                // When `syncRestInterface` gives null, the response is null too, and the result
                // counts as a failure.
                if (response?.isSuccessful == true) response.body()?.map { it.asJsonObject } else null
            } catch (e: Exception) {
                null
            }
            // An empty device list leaves only the header, with no loading or error row.
            show(listOf(Row.Header) + (devices?.map { Row.Device(it) } ?: listOf(Row.Fetching(failed = true))))
        }
    }

    /**
     * The row turns busy at once: its spinner shows, its button hides and its old error clears.
     * Success reloads the whole list; a failure brings the button back with the error icon.
     */
    private fun signOut(row: Row.Device) {
        row.signingOut = true
        row.failed = false
        adapter.notifyDataSetChanged()
        viewLifecycleOwner.lifecycleScope.launch {
            val signedOut = try {
                val api = AppServices.instance.apiKeyHolder.syncRestInterface()
                // A missing or non-numeric "id" throws inside the `try`, so it counts as a failed
                // sign-out.
                val response = withContext(AppServices.instance.fixedPoolExecutor) { api?.signOutDevice(row.device.get("id").asInt) }
                response?.isSuccessful == true
            } catch (e: Exception) {
                false
            }
            if (signedOut) {
                // The list is fetched again rather than having the row removed, so it matches the
                // server's list.
                fetchDevices()
            } else {
                row.signingOut = false
                row.failed = true
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Holders keep no state; each bind makes a new binding from `itemView`.
     */
    private inner class DevicesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = rows.size

        /**
         * For example, `[Header, Device, Device]` gives the view types 0, 2 and 2.
         */
        override fun getItemViewType(position: Int) = when (rows[position]) {
            Row.Header -> HEADER
            is Row.Fetching -> FETCHING
            is Row.Device -> DEVICE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The `else` branch covers `DEVICE`, the only other type that `getItemViewType`
            // returns.
            val root = when (viewType) {
                HEADER -> ActiveDevicesHeaderItemHolderBinding.inflate(inflater, parent, false).rootView
                FETCHING -> ActiveDevicesFetchingStateItemHolderBinding.inflate(inflater, parent, false).root
                else -> ActiveDeviceItemHolderBinding.inflate(inflater, parent, false).root
            }
            // `ViewHolder` is abstract, so an empty anonymous subclass is enough to wrap the root
            // view.
            return object : RecyclerView.ViewHolder(root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                // This opens the link stored in `quick_import_desktop_download_link` with
                // `ACTION_VIEW`.
                Row.Header -> ActiveDevicesHeaderItemHolderBinding.bind(holder.itemView).allDevicesButton.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quick_import_desktop_download_link))))
                }
                is Row.Fetching -> ActiveDevicesFetchingStateItemHolderBinding.bind(holder.itemView).apply {
                    // A failed fetch shows the icon and "Try again" and hides the spinner; a fetch
                    // that is still loading does the reverse.
                    contentLoadingProgress.visibility = if (row.failed) View.GONE else View.VISIBLE
                    icon.visibility = if (row.failed) View.VISIBLE else View.GONE
                    tryAgainButton.visibility = if (row.failed) View.VISIBLE else View.GONE
                    description.setText(if (row.failed) R.string.active_devices_fetch_error else R.string.active_devices_loading)
                    // "Try again" resets the list to the spinner before the new request.
                    tryAgainButton.setOnClickListener { fetchDevices() }
                }
                is Row.Device -> ActiveDeviceItemHolderBinding.bind(holder.itemView).apply {
                    // Each device object needs "name", "platform" and "current". `get` returns
                    // null for a missing key, and the `as` accessor then throws during the bind.
                    val name = row.device.get("name").asString
                    val platform = row.device.get("platform").asString
                    val current = row.device.get("current").asBoolean
                    // A name of "" with the platform "android" gives the title "android".
                    title.text = name.ifBlank { platform }
                    description.text = if (current) getString(R.string.active_devices_this_device) else platform
                    // This device leaves the account through logout, not from this list.
                    signOutButton.visibility = if (current || row.signingOut) View.GONE else View.VISIBLE
                    progressBar.visibility = if (row.signingOut) View.VISIBLE else View.GONE
                    errorIcon.visibility = if (row.failed) View.VISIBLE else View.GONE
                    // The row object itself is passed on, so `signOut` changes the very row that
                    // this item shows.
                    signOutButton.setOnClickListener { signOut(row) }
                }
            }
        }
    }

    /**
     * These are the view types, one per `Row` subclass.
     */
    private companion object {
        const val HEADER = 0
        const val FETCHING = 1
        const val DEVICE = 2
    }
}
