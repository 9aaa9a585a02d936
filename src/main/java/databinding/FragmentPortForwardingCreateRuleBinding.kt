/*
 * Wraps the fragment_port_forwarding_create_rule layout as typed properties, resolved by id in
 * declaration order when the object is built. The nested Toolbar class looks up its title and back
 * views within the toolbar view only, while every other property searches the whole root. inflate
 * builds the tree detached and adds it to the parent afterwards when asked.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.widget.PortForwardingTypeLayout

/** Views of fragment_port_forwarding_create_rule, the rule form. */
class FragmentPortForwardingCreateRuleBinding private constructor(val root: View) {

    /**
     * Takes the included toolbar's root, so its two ids only need to be unique inside that
     * subtree.
     */
    class Toolbar(root: View) {
        val toolbarTitleTv: TextView = root.findViewById(R.id.toolbar_title_tv)
        val toolbarBackBtn: ImageView = root.findViewById(R.id.toolbar_back_btn)
    }

    /**
     * The toolbar view is found by id on root and passed to Toolbar, which then searches beneath
     * it; it is built before the other properties.
     */
    val toolbar = Toolbar(root.findViewById(R.id.toolbar))
    val actionDone: MaterialButton = root.findViewById(R.id.action_done)
    val typeTabLayout: TabLayout = root.findViewById(R.id.type_tab_layout)
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)
    val infoIconLl: View = root.findViewById(R.id.info_icon_ll)
    val descriptionImages: View = root.findViewById(R.id.description_images)
    val localLl: PortForwardingTypeLayout = root.findViewById(R.id.local_ll)
    val remoteLl: PortForwardingTypeLayout = root.findViewById(R.id.remote_ll)
    val sshDynamicLl: PortForwardingTypeLayout = root.findViewById(R.id.ssh_dynamic_ll)
    val labelEditText: TextInputEditText = root.findViewById(R.id.label_edit_text)
    val hostHint: TextView = root.findViewById(R.id.host_hint)
    val intermediateHosts: TextInputEditText = root.findViewById(R.id.intermediate_hosts)
    val localPortTilt: TextInputLayout = root.findViewById(R.id.local_port_tilt)
    val localPortEditText: TextInputEditText = root.findViewById(R.id.local_port_edit_text)
    val bindAddressEditText: TextInputEditText = root.findViewById(R.id.bind_address_edit_text)
    val intermediateHostLl: View = root.findViewById(R.id.intermediate_host_ll)
    val remoteServerLl: View = root.findViewById(R.id.remote_server_ll)
    val destinationAddressEditText: TextInputEditText = root.findViewById(R.id.destination_address_edit_text)
    val destinationPortEditText: TextInputEditText = root.findViewById(R.id.destination_port_edit_text)

    companion object {
        // Inflating with attachToParent false keeps root as the layout's own root; the also block
        // then adds it to parent, and with a null parent the view is left unattached instead of
        // throwing.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPortForwardingCreateRuleBinding(
                inflater.inflate(R.layout.fragment_port_forwarding_create_rule, parent, false)
                    .also { if (attachToParent) parent?.addView(it) }
            )
    }
}
