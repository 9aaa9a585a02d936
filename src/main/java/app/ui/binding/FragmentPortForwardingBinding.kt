/*
 * Wraps port_forwarding_remote_host, binding its action bar through ActionBarBinding and exposing
 * select_host_button as nextButton.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R

/** Host step of a dynamic rule, on the wizard's host-step layout. */
class FragmentPortForwardingBinding private constructor(val root: View) {
    val toolbar: ActionBarBinding = ActionBarBinding.bind(root.findViewById(R.id.action_bar))
    val nextButton: MaterialButton = root.findViewById(R.id.select_host_button)

    companion object {
        // If attachToParent is true but parent is null, the safe call skips addView and the view
        // stays unattached.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPortForwardingBinding(inflater.inflate(R.layout.port_forwarding_remote_host, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
