/*
 * Shows one multi-key for viewing or editing: its username, and the team's public keys grouped by
 * user and device, with actions to copy authorized keys or create an export snippet. The
 * team-owner flag read in onCreate decides whether the username is editable, whether the save menu
 * item shows, and is passed on when saving. onViewCreated starts publicKeysLoader; its
 * onReceivePublicKeys or onError callback updates the screen, and renderPublicKeys flattens the
 * result into PublicKeyItem rows for PublicKeysAdapter. Loader, saver and exporter callbacks all
 * go through lifecycleScope.launchWhenCreated before touching views. setMultiKey must be called
 * before the view is created, because onViewCreated reads multiKey.
 */
package app.sshkeys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import app.data.BaseLoginView
import app.data.MultiKeyDBRepository
import app.editmodel.BaseSaveableFragment
import logging.Logger
import app.mvp.CountProvider
import app.soldezo.MultiKeyEditInteractor
import app.ui.binding.MultikeyEditorBinding
import app.ui.binding.PublicKeyListUserHeaderBinding
import app.ui.binding.PublicKeyUserDeviceBinding
import app.util.DateFormatUtils
import app.util.ThemeUtils
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKey
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeyDevice
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeyUser
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import keymanager.SshMultiKeyItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import startup.PublicKeysLoader
import startup.SnippetExporter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as the callback for PublicKeysLoader, MultiKeyEditInteractor and SnippetExporter, so those
 * helpers report results straight back to this fragment.
 */
internal class EditSshMultiKey : BaseSaveableFragment(), CountProvider,
    PublicKeysLoader.Callback,
    MultiKeyEditInteractor.MultiKeyEditCallback, SnippetExporter.Callback {

    /**
     * Holds a value only between onCreateView and onDestroyView; it is cleared there so the
     * fragment keeps no views after they are gone.
     */
    private var binding: MultikeyEditorBinding? = null
    /**
     * Throws when read outside the view lifetime, so view code fails at once instead of quietly
     * doing nothing.
     */
    private val requireBinding: MultikeyEditorBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Set by setMultiKey; reading it before that call throws, so the caller must set it before the
     * view is created.
     */
    private lateinit var multiKey: SshMultiKeyItem
    /**
     * Built when the fragment is constructed, with this fragment as callback, so its results
     * arrive in onReceivePublicKeys or onError.
     */
    private val publicKeysLoader = run {
        val appServices = AppServices.getInstance()
        PublicKeysLoader(BaseLoginView(appServices.apiKeyHolder, appServices.fixedPoolExecutor), this)
    }

    /**
     * Created in onViewCreated; renderPublicKeys and fillPublicKeyItems assume that has already
     * happened.
     */
    private lateinit var publicKeysAdapter: PublicKeysAdapter
    /**
     * False until onCreate copies the team-owner flag.
     */
    private var canEdit: Boolean = false
    /**
     * Writes username changes on Dispatchers.IO and reports back through onSaveSucceeded or
     * onSaveFailed.
     */
    private val multiKeySaver = MultiKeyEditInteractor(
        MultiKeyDBRepository(
            AppComponent.getInstance().multiKeyDbAdapter,
            AppComponent.getInstance().multiKeyApiAdapter
        ),
        AnalyticsTracker.getInstance(),
        AppComponent.getInstance().syncServiceHelper,
        Dispatchers.IO,
        this
    )

    /**
     * Reports back through onAuthorizedKeysBufferReady, onExportingSnippetCreated and
     * onExportingSnippetUpdated.
     */
    private val snippetExporter = run {
        val snippetRepository = AppComponent.getInstance().snippetDBRepository
        val analyticsTracker = AnalyticsTracker.getInstance()
        SnippetExporter(snippetRepository, analyticsTracker, this)
    }

    /**
     * Appends rows for each user in order: a header, two dividers if the user has devices, each
     * device with dividers between them, a user footer, and a user divider unless it is the last
     * user. Example with user A (two devices, one key) and user B (no devices): UserHeader(A,2,1),
     * Divider, Divider, Device, Divider, Device, UserFooter, UserDivider, UserHeader(B,0,0),
     * UserFooter.
     */
    private fun fillPublicKeyItems(
        users: List<TeamPublicKeyUser>,
        devices: List<TeamPublicKeyDevice>,
        publicKeys: List<TeamPublicKey>,
    ) {
        // Falls back to an empty string when no API key is stored, so that email check is made
        // against an empty string.
        val currentUsername = TermiusStorage.getInstance().apiKey?.username ?: ""

        users.forEachIndexed { index, user ->
            val teamDevices = devices.filter { it.userId == user.id }
            // Keeps only keys whose deviceId belongs to one of this user's devices; keys for other
            // users' devices are dropped.
            val teamKeys = publicKeys.filter { key ->
                teamDevices.map { it.id }.contains(key.deviceId)
            }
            // The status passed is the number of this user's keys that have a public key; the
            // adapter compares it with the device count.
            publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.UserHeader(
                if (user.email == currentUsername) {
                    getString(R.string.multikey_edit_public_keys_username_me, user.email)
                } else {
                    user.email
                },
                teamDevices.size,
                teamKeys.count { it.publicKey != null }
            )
            if (teamDevices.isNotEmpty()) {
                publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.DividerItem
                publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.DividerItem
            }

            // Each device takes the first matching key; if more than one key shares a deviceId,
            // the later ones are ignored.
            teamDevices.forEachIndexed { itemIndex, item ->
                val key = teamKeys.firstOrNull { it.deviceId == item.id }
                val date = key?.generatedAt
                // Pending text wins over a date; a present key shows its generation date, or empty
                // text when that date is missing or cannot be parsed.
                val deviceText = when {
                    key?.publicKey == null -> {
                        getString(R.string.multikey_edit_public_keys_pending_status)
                    }
                    date != null -> {
                        DateFormatUtils.parseServerDateTime(date)?.let {
                            // The shared formatter's time zone is set to UTC before each use, so
                            // the parsed server time is shown in UTC.
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            dateFormat.format(it)
                        } ?: ""
                    }
                    else -> ""
                }
                publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.UserDevice(
                    item.name,
                    deviceText,
                    // -1 marks a device whose public key is still pending
                    when {
                        key?.publicKey == null -> -1
                        else -> 0
                    }
                )
                // Dividers go only between devices, never after the last one.
                if (itemIndex < teamDevices.lastIndex) {
                    publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.DividerItem
                }
            }

            publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.UserFooterItem

            // Users are separated by a UserDividerItem, but none follows the last user.
            if (index < users.lastIndex) {
                publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.UserDividerItem
            }
        }
    }

    /**
     * Short snackbar confirming the clipboard copy, with fixed white text on a dark grey
     * background.
     */
    private fun showCopiedSnackbar() {
        Snackbar.make(
            requireBinding.scrollContent,
            R.string.multikey_edit_public_keys_copied_to_buffer,
            Snackbar.LENGTH_SHORT
        ).apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.palette_white))
            setBackgroundTint(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.palette_dark_grey_5
                )
            )
        }.show()
    }

    /**
     * Same look as the copy snackbar, but it stays up longer and shows any message passed in.
     */
    private fun showSnackbar(message: String) {
        Snackbar.make(requireBinding.scrollContent, message, Snackbar.LENGTH_LONG).apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.palette_white))
            setBackgroundTint(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.palette_dark_grey_5
                )
            )
        }.show()
    }

    /**
     * Rebuilds the whole list from scratch: the old rows are cleared, then a ListHeaderItem, the
     * per-user rows and a FooterItem are added.
     */
    private fun renderPublicKeys(devices: TeamPublicKeysByDevices) {
        val users = devices.users
        val devicesList = devices.devices
        val publicKeys = devices.publicKey

        publicKeysAdapter.publicKeyRecyclerItems.clear()
        publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.ListHeaderItem
        fillPublicKeyItems(users, devicesList, publicKeys)
        publicKeysAdapter.publicKeyRecyclerItems += PublicKeyItem.FooterItem
        // A full refresh is needed because the list is replaced wholesale rather than changed item
        // by item.
        publicKeysAdapter.notifyDataSetChanged()
        requireBinding.keysRecycler.isVisible = true
    }

    /**
     * Hides the loading indicator and both export buttons, so no export action is offered without
     * loaded keys.
     */
    override fun onError() {
        Logger.CrashReporter.log("Request public keys finished with the error.")

        // The loader callback is moved onto lifecycleScope before any view is touched.
        lifecycleScope.launchWhenCreated {
            requireBinding.fetchingKeysIndicator.isGone = true
            requireBinding.fetchingKeysIndicatorLabel.isGone = true
            requireBinding.errorFetchingKeysMessage.isVisible = true
            requireBinding.copyExportingPublicKeys.isVisible = false
            requireBinding.createExportingSnippet.isVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance; a later change to the flag is not seen until the
        // fragment is recreated.
        canEdit = TermiusStorage.getInstance().isTeamOwner
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MultikeyEditorBinding.inflate(inflater, container, false)
        // The inflated root is passed through wrapView from the base class rather than returned
        // directly.
        return wrapView(requireBinding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initEditor() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the multiKey set by setMultiKey; this is where a missing call would throw.
        val username = multiKey.username

        // Owners get the input field, prefilled with the username, while others get a read-only
        // label; saveHost reads the input field.
        if (canEdit) {
            requireBinding.usernameEditorFields.isVisible = true
            requireBinding.usernameViewerFields.isVisible = false
            requireBinding.usernameInputField.setText(username)
        } else {
            requireBinding.usernameEditorFields.isVisible = false
            requireBinding.usernameViewerFields.isVisible = true
            requireBinding.usernameViewerValue.text = username
        }

        // The adapter is attached here before loading starts, so callbacks that render keys find
        // it ready.
        publicKeysAdapter = PublicKeysAdapter()
        requireBinding.keysRecycler.adapter = publicKeysAdapter
        requireBinding.keysRecycler.layoutManager = LinearLayoutManager(context)
        requireBinding.keysRecycler.itemAnimator = DefaultItemAnimator()
        // Shows the loading indicator, then starts the load; results come back through
        // onReceivePublicKeys or onError.
        lifecycleScope.launch {
            requireBinding.fetchingKeysIndicator.isVisible = true
            requireBinding.fetchingKeysIndicatorLabel.isVisible = true
            publicKeysLoader.load()
        }
    }

    /**
     * Called by snippetExporter with the text of the authorized keys; it is copied as plain text.
     */
    override fun onAuthorizedKeysBufferReady(bufferToCopy: CharSequence) {
        lifecycleScope.launchWhenCreated {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("", bufferToCopy)
            clipboard?.setPrimaryClip(clip)
            showCopiedSnackbar()
        }
    }

    override fun isSaveDisabled(): Boolean {
        return false
    }

    /**
     * Sends the text from the input field, or an empty string if the text is null, along with
     * canEdit, so the interactor knows whether edits are allowed.
     */
    override fun saveHost() {
        lifecycleScope.launchWhenCreated {
            val username = requireBinding.usernameInputField.text?.toString() ?: ""
            multiKeySaver.saveMultiKeyChanges(multiKey.databaseId, username, canEdit)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val saveItem = menu.findItem(R.id.save)
        // Hides the save action for users who are not team owners.
        saveItem.isVisible = canEdit
    }

    /**
     * Must be called before the view is created; onViewCreated and saveHost both read the stored
     * item.
     */
    fun setMultiKey(multiKey: SshMultiKeyItem) {
        this.multiKey = multiKey
    }

    /**
     * Passes the loaded result to the exporter, which replies through onAuthorizedKeysBufferReady.
     */
    private fun copyAuthorizedKeysToClipBoard(devices: TeamPublicKeysByDevices) {
        lifecycleScope.launchWhenCreated {
            snippetExporter.copyAuthorizedKeys(devices)
        }
    }

    /**
     * Uses the same snippet name that onReceivePublicKeys looks up, so a later load can find the
     * snippet this call creates.
     */
    private fun createExportingSnippet(devices: TeamPublicKeysByDevices) {
        lifecycleScope.launchWhenCreated {
            val command = getString(R.string.multikey_script_export_key)
            val name = getString(R.string.multikey_edit_public_keys_exporting_snippet_name)
            snippetExporter.createSnippet(command, name, devices)
        }
    }

    /**
     * Renders the keys first, then checks for an existing snippet before showing the export
     * buttons, so the button already has the right label when it appears.
     */
    override fun onReceivePublicKeys(result: TeamPublicKeysByDevices) {
        lifecycleScope.launchWhenCreated {
            requireBinding.fetchingKeysIndicator.isGone = true
            requireBinding.fetchingKeysIndicatorLabel.isGone = true
            renderPublicKeys(result)
            // The snippet lookup runs on Dispatchers.IO; the code after it resumes in
            // lifecycleScope.
            val existingSnippet = withContext(Dispatchers.IO) {
                AppComponent.getInstance().snippetDBAdapter.getDBItemByLabel(
                    getString(R.string.multikey_edit_public_keys_exporting_snippet_name)
                )
            }

            // When a snippet with that name already exists, the button offers to update it instead
            // of creating a new one.
            if (existingSnippet != null) {
                requireBinding.createExportingSnippet.setText(
                    R.string.multikey_edit_public_keys_update_exporting_snippet
                )
            }

            // The click handlers capture this result, so later clicks export the keys from the
            // most recent load.
            requireBinding.createExportingSnippet.setOnClickListener {
                createExportingSnippet(result)
            }

            requireBinding.copyExportingPublicKeys.setOnClickListener {
                copyAuthorizedKeysToClipBoard(result)
            }

            requireBinding.copyExportingPublicKeys.isVisible = true
            requireBinding.createExportingSnippet.isVisible = true
        }
    }

    /**
     * Failure closes the screen the same way success does.
     */
    override fun onSaveFailed() {
        lifecycleScope.launchWhenCreated {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Pops the back stack, returning to the screen below.
     */
    override fun onSaveSucceeded() {
        lifecycleScope.launchWhenCreated {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * After the first creation the button label changes to "update", matching what
     * onReceivePublicKeys shows when the snippet already exists.
     */
    override fun onExportingSnippetCreated() {
        lifecycleScope.launchWhenCreated {
            val message = getString(R.string.multikey_edit_public_keys_exporting_snippet_created)
            showSnackbar(message)
            requireBinding.createExportingSnippet.setText(R.string.multikey_edit_public_keys_update_exporting_snippet)
        }
    }

    /**
     * Only shows a message; the button already reads "update".
     */
    override fun onExportingSnippetUpdated() {
        lifecycleScope.launchWhenCreated {
            val message = getString(R.string.multikey_edit_public_keys_exporting_snippet_updated)
            showSnackbar(message)
        }
    }

    /**
     * Returns a string resource ID, the screen title, not a count of items.
     */
    override fun count(): Int = R.string.multikey_edit_screen_title

    /**
     * The type number of each row is used directly as the RecyclerView view type, so the numbers
     * must match the branches in onCreateViewHolder.
     */
    private sealed class PublicKeyItem(val type: Int) {
        /**
         * Taken when the instance is created; the object items are created once and keep one
         * timestamp.
         */
        val timestamp = System.currentTimeMillis()

        /**
         * Object rows are singletons, so the same instance may appear many times in the list.
         */
        object ListHeaderItem : PublicKeyItem(0)
        object UserDividerItem : PublicKeyItem(1)
        data class UserHeader(val name: String, val deviceCount: Int, val status: Int) :
            PublicKeyItem(2)

        data class UserDevice(val name: String, val date: String, val status: Int) : PublicKeyItem(3)
        object DividerItem : PublicKeyItem(4)
        object UserFooterItem : PublicKeyItem(5)
        object FooterItem : PublicKeyItem(6)
    }

    /**
     * Plain holder for rows that have no data to bind: headers, footers and dividers.
     */
    open class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class UserHeaderViewHolder(val binding: PublicKeyListUserHeaderBinding) :
        SimpleViewHolder(binding.rootView)

    class UserDeviceViewHolder(val binding: PublicKeyUserDeviceBinding) :
        SimpleViewHolder(binding.root)

    /**
     * Only the UserHeader and UserDevice rows are bound with data; all other rows are static
     * layouts.
     */
    private class PublicKeysAdapter : RecyclerView.Adapter<SimpleViewHolder>() {
        val publicKeyRecyclerItems = arrayListOf<PublicKeyItem>()

        init {
            // Stable IDs are turned on, and getItemId uses the row position as the ID.
            setHasStableIds(true)
        }

        /**
         * Returns total divided by current; bindUserHeader passes the device count as current and
         * the key count as total, which gives keys per device.
         */
        private fun ratio(current: Float, total: Float): Float {
            return total / current
        }

        override fun getItemViewType(position: Int): Int {
            return publicKeyRecyclerItems[position].type
        }

        override fun getItemCount(): Int {
            return publicKeyRecyclerItems.count()
        }

        /**
         * The row position is its ID, so the same position keeps the same ID after a full rebuild.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Unknown view types fall back to the divider layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                0 -> {
                    SimpleViewHolder(inflater.inflate(R.layout.public_key_list_header, parent, false))
                }
                1 -> {
                    SimpleViewHolder(inflater.inflate(R.layout.public_key_list_user_divider, parent, false))
                }
                2 -> {
                    UserHeaderViewHolder(
                        PublicKeyListUserHeaderBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                }
                3 -> {
                    UserDeviceViewHolder(
                        PublicKeyUserDeviceBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                }
                4 -> {
                    SimpleViewHolder(
                        inflater.inflate(
                            R.layout.public_key_list_divider,
                            parent,
                            false
                        )
                    )
                }
                5 -> {
                    SimpleViewHolder(
                        inflater.inflate(
                            R.layout.public_key_list_user_footer,
                            parent,
                            false
                        )
                    )
                }
                6 -> {
                    SimpleViewHolder(inflater.inflate(R.layout.public_key_list_footer, parent, false))
                }
                else -> SimpleViewHolder(inflater.inflate(R.layout.public_key_list_divider, parent, false))
            }
        }

        /**
         * Shows a progress wheel for the fraction of devices that have a key, or a success mark
         * once every device has one.
         */
        private fun bindUserHeader(holder: UserHeaderViewHolder, item: PublicKeyItem.UserHeader) {
            holder.binding.apply {
                username.text = item.name
                deviceCount.text = item.deviceCount.toString()
            }

            holder.binding.statusWheel.setLinearProgress(true)
            // Progress is status divided by deviceCount, for example 1 key over 2 devices gives
            // 0.5; zero devices gives 0 and avoids dividing by zero.
            val progress = if (item.deviceCount > 0) {
                ratio(item.deviceCount.toFloat(), item.status.toFloat())
            } else {
                0f
            }
            holder.binding.statusWheel.setInstantProgress(progress)

            // Success mark only when every device of the user already has a key
            if (item.deviceCount == 0 || item.deviceCount != item.status) {
                holder.binding.statusWheel.isVisible = true
                holder.binding.statusSuccess.isGone = true
            } else {
                holder.binding.statusWheel.isGone = true
                holder.binding.statusSuccess.isVisible = true
            }
        }

        /**
         * Colors both text fields by status: -1 uses the pending color, and any other value uses
         * the active color.
         */
        private fun bindDevice(holder: UserDeviceViewHolder, item: PublicKeyItem.UserDevice) {
            holder.binding.deviceName.text = item.name
            holder.binding.statusText.text = item.date
            // Both branches set a color every time, so a recycled holder never keeps the color
            // from an earlier row.
            if (item.status == -1) {
                val color = ThemeUtils.getThemeAttrData(
                    holder.itemView.context,
                    R.attr.public_keys_list_user_device_pending_color
                )
                holder.binding.deviceName.setTextColor(color)
                holder.binding.statusText.setTextColor(color)
            } else {
                val color = ThemeUtils.getThemeAttrData(
                    holder.itemView.context,
                    R.attr.public_keys_list_user_device_active_color
                )
                holder.binding.deviceName.setTextColor(color)
                holder.binding.statusText.setTextColor(color)
            }
        }

        /**
         * Binds only when both the holder and the item have the matching type; any other pair is
         * left as inflated.
         */
        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            val item = publicKeyRecyclerItems[position]

            if (holder is UserHeaderViewHolder && item is PublicKeyItem.UserHeader) {
                bindUserHeader(holder, item)
            } else if (holder is UserDeviceViewHolder && item is PublicKeyItem.UserDevice) {
                bindDevice(holder, item)
            }
        }
    }

    internal companion object {
        /**
         * One formatter is shared by all instances, showing the month abbreviation, day and year
         * in English.
         */
        private val dateFormat = SimpleDateFormat("MMM dd, yyy", Locale.ENGLISH)
    }
}
