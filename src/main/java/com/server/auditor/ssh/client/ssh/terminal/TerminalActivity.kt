package com.server.auditor.ssh.client.ssh.terminal

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.util.SharedInstanceHolder
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardKeyArrays
import com.valmenex.terminal.view.TerminalView
import com.valmenex.termius.libtermius.wrappers.SessionManager
import events.ConnectionsChangedEvent
import events.SessionDisconnectedEvent
import org.greenrobot.eventbus.Subscribe
import types.SessionType

/**
 * The terminal screen: shows the terminal session given by EXTRA_SESSION_ID in a TerminalView,
 * with a row of extra keys (the user's shortcut groups) under it, and closes when the session ends.
 */
class TerminalActivity : AppCompatActivity() {

    lateinit var terminalView: TerminalView
    lateinit var additionalKeyboardLayout: LinearLayout
    lateinit var moreKeyboardManager: MoreKeyboardManager
    private var sessionId = -1

    private class KeyboardLayoutListener(
        private val width: Int,
        private val activity: TerminalActivity,
        private val configuration: Configuration
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layouts that keep the width captured at creation are ignored.
            if (width != activity.additionalKeyboardLayout.width) {
                // Removing the listener first makes it run once, so a layout triggered by the
                // keyboard update does not call it again.
                activity.additionalKeyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity.moreKeyboardManager.updateKeyboardLayout(configuration, activity.additionalKeyboardLayout.width)
            }
        }
    }

    /**
     * Spreads the extra keys over the width of the row.
     */
    class MoreKeyboardManager(private val layout: LinearLayout) {
        fun updateKeyboardLayout(configuration: Configuration, width: Int) {
            val count = layout.childCount
            if (count == 0) return
            for (i in 0 until count) {
                val child = layout.getChildAt(i)
                child.layoutParams = LinearLayout.LayoutParams(width / count, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = intent.getIntExtra(EXTRA_SESSION_ID, -1)
        terminalView = TerminalView(this)
        additionalKeyboardLayout = LinearLayout(this)
        moreKeyboardManager = MoreKeyboardManager(additionalKeyboardLayout)
        // The shortcut groups the user keeps in the shortcuts editor, in their order.
        for (group in AppComponent.getInstance().shortcutsTrainDBAdapter.getItemList(null)) {
            for (key in group.keys) addKey(key, keyAction(key))
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(terminalView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(additionalKeyboardLayout)
        setContentView(root)
        additionalKeyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardLayoutListener(additionalKeyboardLayout.width, this, resources.configuration)
        )
        SharedInstanceHolder.getInstance().register(this)
        attachSession()
    }

    override fun onDestroy() {
        SharedInstanceHolder.getInstance().unregister(this)
        super.onDestroy()
    }

    /** Modifiers hold for the next key, ^X keys send the control character, named keys their codes, the rest is typed. */
    private fun keyAction(key: String): () -> Unit {
        val code = KEY_CODES[key] ?: (KeyboardKeyArrays.ARRAY_FN_KEYS.indexOf(key).takeIf { it >= 0 }?.plus(KeyEvent.KEYCODE_F1))
        return when {
            key == "Ctrl" -> { { terminalView.setCtrlPressed(true) } }
            key == "Alt" -> { { terminalView.setAltPressed(true) } }
            key.length == 2 && key[0] == '^' -> { { terminalView.sendText((key[1].code - '@'.code).toChar().toString()) } }
            code != null -> { { terminalView.sendKey(code) } }
            else -> { { terminalView.sendText(key) } }
        }
    }

    private fun addKey(label: String, action: () -> Unit) {
        val button = Button(this)
        button.text = label
        button.isAllCaps = false
        button.setOnClickListener { action() }
        additionalKeyboardLayout.addView(button)
    }

    /**
     * The session is made once the connection flow has all it needs, so it is attached as soon as
     * the storage service holds it.
     */
    private fun attachSession() {
        val session = SessionManager.getInstance().getTerminalSession(sessionId)
        if (session != null && terminalView.session !== session) {
            terminalView.attachSession(session)
            terminalView.requestFocus()
        }
    }

    @Subscribe
    fun onConnectionsChanged(event: ConnectionsChangedEvent) {
        runOnUiThread { attachSession() }
    }

    @Subscribe
    fun onSessionDisconnected(event: SessionDisconnectedEvent) {
        if (event.sessionType == SessionType.Terminal && event.id == sessionId) {
            runOnUiThread { finish() }
        }
    }

    companion object {
        const val EXTRA_SESSION_ID = "terminal_session_id"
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
