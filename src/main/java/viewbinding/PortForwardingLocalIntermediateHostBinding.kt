/*
 * Holds the views of a local rule's intermediate-host step and resolves the action bar and the
 * host button once, when the binding is built.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ActionBarBinding
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R

/** Host step of a local rule (the intermediate host), on the wizard's host-step layout. */
class PortForwardingLocalIntermediateHostBinding private constructor(val root: View) {
    val toolbarLayout: ActionBarBinding = ActionBarBinding.bind(root.findViewById(R.id.action_bar))
    /**
     * A layout without select_host_button makes this non-null property throw while the binding is
     * built.
     */
    val selectHostButton: MaterialButton = root.findViewById(R.id.select_host_button)

    companion object {
        // The only way to build one; attachToParent is passed straight to LayoutInflater.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PortForwardingLocalIntermediateHostBinding(
                inflater.inflate(R.layout.port_forwarding_remote_host, parent, attachToParent)
            )
    }
}
