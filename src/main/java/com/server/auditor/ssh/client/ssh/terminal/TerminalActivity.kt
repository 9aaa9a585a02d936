/*
 * onCreate builds the extra-key row from the stored shortcut groups and wires the pager, tab
 * strip, side panel and the add-to-snippets interactor. It then syncs the tabs with the open
 * sessions. Later changes arrive through the @Subscribe handlers, which rerun refreshTabs on the
 * UI thread. refreshTabs keeps the shown session selected when it can, then calls onTabShown.
 * onTabShown passes the shown session to the side panel and the tab colours, as the page listener
 * also does on every swipe. A snippet with variables travels out to the variables screen and back,
 * and pendingSnippet remembers where to type it.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.interactor.ActivateIntoSnippetsTerminalInteractor
import app.sidepanel.SidePanelManager
import app.terminal.tabs.TerminalTabsController
import app.ui.binding.TerminalDrawerBinding
import app.util.SharedInstanceHolder
import app.util.ThemeUtils
import colorschemes.ColorSchemes
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin
import com.server.auditor.ssh.client.navigation.NavigationRouterResizableActivity
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardKeyArrays
import com.valmenex.terminal.view.TerminalView
import com.valmenex.termius.libtermius.wrappers.SessionManager
import events.ConnectionsChangedEvent
import events.SessionDisconnectedEvent
import kotlinx.coroutines.launch
import navargs.SnippetVariableSetupArgs
import org.greenrobot.eventbus.Subscribe
import terminal.ui.TerminalFragmentViewPagerAdapter
import types.SessionType

/**
 * The terminal screen: each open terminal session is a tab (switch, rename, colour, clone, close)
 * over a pager, with a row of extra keys (the user's shortcut groups) under it and a side panel of
 * snippets and the shown session's history commands. It opens on the session given by
 * EXTRA_SESSION_ID and closes when the last session ends.
 */
class TerminalActivity : AppCompatActivity() {

    lateinit var binding: TerminalDrawerBinding
    lateinit var additionalKeyboardLayout: LinearLayout
    lateinit var moreKeyboardManager: MoreKeyboardManager
    lateinit var pagerAdapter: TerminalFragmentViewPagerAdapter
    lateinit var tabsController: TerminalTabsController
    lateinit var sidePanelManager: SidePanelManager
    lateinit var activateIntoSnippetsTerminalInteractor: ActivateIntoSnippetsTerminalInteractor
    /**
     * This stays -1 when the intent carries no id, and it is only consulted while the pager is
     * still empty.
     */
    private var sessionId = -1
    /**
     * Holds the target session id and whether to send a carriage return; it is set before the
     * variables screen opens and cleared when its result comes back.
     */
    private var pendingSnippet: Pair<Int, Boolean>? = null

    /** The shown tab's terminal. */
    val terminalView: TerminalView
        get() = pagerAdapter.getTerminalFragment(binding.mainContent.terminalViewPager.currentItem)!!.binding.terminalView

    /**
     * The pending pair is cleared even when no snippet comes back, so a cancelled screen never
     * leaves it for a later result. The script is written to the session, followed by "\r" when
     * sendEnter is true.
     */
    private val variablesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val snippet = result.data?.getSerializableExtra("snippetItemExtraKey") as? SnippetItem
        val (id, sendEnter) = pendingSnippet ?: return@registerForActivityResult
        pendingSnippet = null
        if (snippet != null) {
            SessionManager.getInstance().getTerminalSession(id)?.write(snippet.script + if (sendEnter) "\r" else "")
        }
    }

    /**
     * The width is captured at registration, often before the row is measured. On the first layout
     * pass where the width differs, the listener removes itself and resizes the keys once; until
     * then it stays registered.
     */
    private class KeyboardLayoutListener(
        private val width: Int,
        private val activity: TerminalActivity,
        private val configuration: Configuration
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (width != activity.additionalKeyboardLayout.width) {
                activity.additionalKeyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity.moreKeyboardManager.updateKeyboardLayout(configuration, activity.additionalKeyboardLayout.width)
            }
        }
    }

    /**
     * Spreads the extra keys over the width of the row.
     */
    class MoreKeyboardManager(private val layout: LinearLayout) {
        /**
         * Integer division splits the width evenly: 360 px over 16 keys gives 22 px each, and the
         * 8 px left over stays unused.
         */
        fun updateKeyboardLayout(configuration: Configuration, width: Int) {
            val count = layout.childCount
            // An empty row returns early, which avoids dividing by zero.
            if (count == 0) return
            for (i in 0 until count) {
                val child = layout.getChildAt(i)
                child.layoutParams = LinearLayout.LayoutParams(width / count, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * The two suspend forwarders run in lifecycleScope, while the decline and dismiss forwarders
     * below are plain calls.
     */
    private suspend fun activateIntoSnippetsCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onTerminalCreated()
    }

    private suspend fun addToSnippetsPopupCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsAccepted()
    }

    private fun addToSnippetsPopupDeclineCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsDeclined()
    }

    private fun addToSnippetsPopupDismissCoroutine(activity: TerminalActivity) {
        activity.activateIntoSnippetsTerminalInteractor.onAddToSnippetsDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored theme is applied before super.onCreate and inflation, so the views are
        // created with it.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().themeMode)
        super.onCreate(savedInstanceState)
        sessionId = intent.getIntExtra(EXTRA_SESSION_ID, -1)
        binding = TerminalDrawerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val content = binding.mainContent
        additionalKeyboardLayout = content.terminalAdditionalKeyboard
        moreKeyboardManager = MoreKeyboardManager(additionalKeyboardLayout)
        // The shortcut groups the user keeps in the shortcuts editor, in their order.
        for (group in AppComponent.getInstance().shortcutsTrainDBAdapter.getItemList(null)) {
            // Each action is built now but reads terminalView only when tapped, so it always
            // targets the tab shown at that moment.
            for (key in group.keys) addKey(key, keyAction(key))
        }
        // The width captured here is the pre-layout width that KeyboardLayoutListener compares
        // against.
        additionalKeyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardLayoutListener(additionalKeyboardLayout.width, this, resources.configuration)
        )

        pagerAdapter = TerminalFragmentViewPagerAdapter(supportFragmentManager)
        content.terminalViewPager.adapter = pagerAdapter
        tabsController = TerminalTabsController(binding.root, pagerAdapter)
        tabsController.attachViewPager(content.terminalViewPager)
        // The plus goes back to the hosts, where another host opens as a new tab.
        tabsController.setQuickConnectClickListener { finish() }
        // Swiping between tabs keeps the side panel and the tab colours on the shown session.
        content.terminalViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onTabShown(position)
            }
        })

        sidePanelManager = SidePanelManager(this, binding.drawerLayout, findViewById(R.id.terminal_side_panel),
            R.id.terminal_side_panel_frame)
        content.terminalSidePanelButton.setOnClickListener { sidePanelManager.openPanel() }

        // The history supplier reads the side panel's current session each time it is called and
        // yields an empty list when that session has no active connection.
        activateIntoSnippetsTerminalInteractor = ActivateIntoSnippetsTerminalInteractor(
            TermiusStorage.getInstance().keyValueRepository,
            { SessionManager.getInstance().getActiveConnection(sidePanelManager.sessionId)?.historyCommands ?: emptyList() },
            { showAddToSnippetsPopup() }
        )
        SharedInstanceHolder.getInstance().register(this)
        // This may finish the activity right away when the service holds no terminal sessions.
        refreshTabs()
        lifecycleScope.launch { activateIntoSnippetsCoroutine(this@TerminalActivity) }
    }

    override fun onDestroy() {
        SharedInstanceHolder.getInstance().unregister(this)
        super.onDestroy()
    }

    private fun showAddToSnippetsPopup() {
        AlertDialog.Builder(this)
            .setTitle(R.string.add_to_snippets_popup_title)
            .setMessage(R.string.add_to_snippets_popup_message)
            .setPositiveButton(R.string.add_to_snippets_popup_accept) { _, _ ->
                lifecycleScope.launch { addToSnippetsPopupCoroutine(this@TerminalActivity) }
            }
            .setNegativeButton(R.string.add_to_snippets_popup_decline) { _, _ ->
                addToSnippetsPopupDeclineCoroutine(this)
            }
            .setOnCancelListener { addToSnippetsPopupDismissCoroutine(this) }
            .show()
    }

    /** One tab a session the service holds; the screen closes when none is left. */
    private fun refreshTabs() {
        val ids = SessionManager.getInstance().terminalSessionIds
        if (ids.isEmpty()) {
            finish()
            return
        }
        val pager = binding.mainContent.terminalViewPager
        // Before the first fill the pager is empty, so the session from the intent is chosen;
        // afterwards the tab currently shown is kept.
        val shownId = if (pagerAdapter.count > 0) pagerAdapter.getSessionId(pager.currentItem) else sessionId
        pagerAdapter.setSessionIds(ids)
        // A negative position becomes 0, so the first tab is shown.
        val position = pagerAdapter.getPosition(shownId).coerceAtLeast(0)
        // Passing false switches tabs without a scroll animation.
        pager.setCurrentItem(position, false)
        // Only fragments the adapter returns are reattached; null entries are skipped.
        for (i in 0 until pagerAdapter.count) pagerAdapter.getTerminalFragment(i)?.attachSession()
        // This is called directly so the side panel and colours follow even when the position has
        // not changed.
        onTabShown(position)
    }

    /** The shown tab decides the side panel's session and the tab strip's colours. */
    private fun onTabShown(position: Int) {
        val id = pagerAdapter.getSessionId(position)
        // The connection may be null, and a null colorScheme is then passed on to getScheme.
        val connection = SessionManager.getInstance().getActiveConnection(id)
        sidePanelManager.setSession(id, connection)
        tabsController.refreshTabs()
        tabsController.applyColorSchemeToTabs(ColorSchemes.getScheme(connection?.colorScheme))
    }

    /** Snippets with variables are filled in the variables screen, then typed into their session. */
    fun executeSnippetWithVariables(sessionId: Int, snippet: SnippetItem, sendEnter: Boolean, origin: SnippetSourceOrigin) {
        // The target is recorded before launch because the result callback only receives the
        // snippet.
        pendingSnippet = sessionId to sendEnter
        val args = SnippetVariableSetupArgs.Builder(true, sessionId, snippet, false, origin).build()
        variablesLauncher.launch(
            Intent(this, NavigationRouterResizableActivity::class.java)
                .setAction("snippetVariablesSetupScreen").putExtras(args.toBundle())
        )
    }

    /** Modifiers hold for the next key, ^X keys send the control character, named keys their codes, the rest is typed. */
    private fun keyAction(key: String): () -> Unit {
        // Named keys come from KEY_CODES; otherwise a key's index in ARRAY_FN_KEYS is added to
        // KEYCODE_F1, so index 2 gives KEYCODE_F1 + 2. Any other key gets null.
        val code = KEY_CODES[key] ?: (KeyboardKeyArrays.ARRAY_FN_KEYS.indexOf(key).takeIf { it >= 0 }?.plus(KeyEvent.KEYCODE_F1))
        return when {
            // Ctrl and Alt are matched before the key-code case, so they only set a modifier flag
            // on the shown terminal.
            key == "Ctrl" -> { { terminalView.setCtrlPressed(true) } }
            key == "Alt" -> { { terminalView.setAltPressed(true) } }
            // The control character is the letter's code minus '@': "^C" gives 67 - 64 = 3, and
            // "^[" gives 27.
            key.length == 2 && key[0] == '^' -> { { terminalView.sendText((key[1].code - '@'.code).toChar().toString()) } }
            code != null -> { { terminalView.sendKey(code) } }
            else -> { { terminalView.sendText(key) } }
        }
    }

    private fun addKey(label: String, action: () -> Unit) {
        val button = Button(this)
        button.text = label
        button.isAllCaps = false
        // A key gets width/count of the row (22dp for 16 keys at 360dp): no side padding, a label size that fits it.
        button.setPadding(0, button.paddingTop, 0, button.paddingBottom)
        button.textSize = 8f
        button.setOnClickListener { action() }
        additionalKeyboardLayout.addView(button)
    }

    @Subscribe
    fun onConnectionsChanged(event: ConnectionsChangedEvent) {
        // Events may arrive off the main thread, so the refresh is posted to the UI thread and
        // skipped once the screen is finishing.
        runOnUiThread { if (!isFinishing) refreshTabs() }
    }

    @Subscribe
    fun onSessionDisconnected(event: SessionDisconnectedEvent) {
        // Only terminal sessions ending change the tabs; other session types are ignored.
        if (event.sessionType == SessionType.Terminal) {
            runOnUiThread { if (!isFinishing) refreshTabs() }
        }
    }

    companion object {
        const val EXTRA_SESSION_ID = "terminal_session_id"
        /**
         * "Backspace" maps to KEYCODE_DEL, which is Android's backspace, while "Del" maps to
         * KEYCODE_FORWARD_DEL.
         */
        private val KEY_CODES = mapOf(
            "Esc" to KeyEvent.KEYCODE_ESCAPE, "Tab" to KeyEvent.KEYCODE_TAB, "Enter" to KeyEvent.KEYCODE_ENTER,
            "Del" to KeyEvent.KEYCODE_FORWARD_DEL, "Ins" to KeyEvent.KEYCODE_INSERT, "Backspace" to KeyEvent.KEYCODE_DEL,
            "Home" to KeyEvent.KEYCODE_MOVE_HOME, "End" to KeyEvent.KEYCODE_MOVE_END,
            "PgUp" to KeyEvent.KEYCODE_PAGE_UP, "PgDn" to KeyEvent.KEYCODE_PAGE_DOWN,
            "Up" to KeyEvent.KEYCODE_DPAD_UP, "Down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "Left" to KeyEvent.KEYCODE_DPAD_LEFT, "Right" to KeyEvent.KEYCODE_DPAD_RIGHT
        )
    }
}
