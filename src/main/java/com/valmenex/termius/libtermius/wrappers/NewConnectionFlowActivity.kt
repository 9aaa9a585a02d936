package com.valmenex.termius.libtermius.wrappers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.NewConnectionFlowActivityBinding
import app.util.ThemeUtils
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.valmenex.termius.libtermius.wrappers.options.SshOptions

/**
 * Hosts the steps of a new connection (NewConnectionFlowDialog) over the screen that started it;
 * ActivityLifecycleHandler keeps that screen as the current activity while this one runs.
 *
 * Its companion receives the SSH core's prompts and results: a prompt, or a connection that
 * failed, opens this screen (or goes to the flow already open); the flow answers through the
 * options the prompt came with.
 */
class NewConnectionFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().themeMode)
        super.onCreate(savedInstanceState)
        val binding = NewConnectionFlowActivityBinding.inflate(layoutInflater)
        binding.root.id = android.R.id.custom
        setContentView(binding.root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.custom, NewConnectionFlowDialog())
                .commitNow()
        }
    }

    /** A prompt of a connection, or its failure (type RESULT_FAILED, argument the logs). */
    class Prompt(val options: SshOptions, val type: String, val argument: Any?)

    companion object : SshOptions.PromptHandler {
        const val RESULT_FAILED = "failed"
        const val RESULT_CONNECTED = "connected"

        /** The prompt the flow shows now. */
        @JvmStatic
        var current: Prompt? = null
            private set

        /** The open flow; without one a prompt opens this screen. */
        @JvmStatic
        var listener: ((Prompt) -> Unit)? = null

        private lateinit var context: Context

        /** Connection prompts from now on go to the flow. */
        @JvmStatic
        fun register(context: Context) {
            this.context = context.applicationContext
            SshOptions.setPromptHandler(this)
        }

        override fun onPrompt(options: SshOptions, promptType: String, argument: Any?) {
            show(Prompt(options, promptType, argument))
        }

        override fun onResult(options: SshOptions, success: Boolean, logs: String?) {
            if (options.isCancelled) {
                return
            }
            if (!success) {
                show(Prompt(options, RESULT_FAILED, logs))
            } else if (listener == null) {
                current = null
            } else if (current?.options?.sessionId == options.sessionId) {
                show(Prompt(options, RESULT_CONNECTED, null))
            }
        }

        private fun show(prompt: Prompt) {
            current = prompt
            val open = listener
            if (open != null) {
                open(prompt)
            } else {
                context.startActivity(
                    Intent(context, NewConnectionFlowActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        /** The flow was closed: nothing is shown any more. */
        @JvmStatic
        fun clear() {
            current = null
        }
    }
}
