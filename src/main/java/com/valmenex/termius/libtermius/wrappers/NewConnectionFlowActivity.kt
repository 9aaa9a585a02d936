package com.valmenex.termius.libtermius.wrappers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.NewConnectionFlowActivityBinding

/**
 * Hosts the steps of a new connection (new_connection_flow_activity_layout) over the screen that
 * started it; ActivityLifecycleHandler keeps that screen as the current activity while this one
 * runs.
 */
class NewConnectionFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(NewConnectionFlowActivityBinding.inflate(layoutInflater).root)
    }
}
