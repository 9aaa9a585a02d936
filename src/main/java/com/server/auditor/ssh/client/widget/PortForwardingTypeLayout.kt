package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R

/**
 * One rule type's explanation in the rule form (local_ll, remote_ll or ssh_dynamic_ll): its first
 * child shows the description of the type the pane stands for.
 */
class PortForwardingTypeLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun updatePortForwardingType() {
        val description = when (id) {
            R.id.remote_ll -> R.string.remote_port_forwarding_description
            R.id.ssh_dynamic_ll -> R.string.dynamic_port_forwarding_description
            else -> R.string.local_port_forwarding_description
        }
        (getChildAt(0) as? TextView)?.setText(description)
    }
}
