/*
 * Shows a chain's hosts in a RecyclerView, in the order last given to setHosts. Each row gets the
 * host's header text and an OS icon from OsIconProvider, and the remove action is left to the
 * presenter.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChainingHostsListItemBinding
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter
import icons.OsIconProvider

/** The hosts of a chain in order, each with its OS icon and a button that takes it out. */
class ChainHostsAdapter(
    private val context: Context,
    private val presenter: ChainHostEditPresenter,
) : RecyclerView.Adapter<ChainHostsAdapter.HostHolder>() {

    /**
     * Backing rows. setHosts empties the list before adding, so each call replaces the rows rather
     * than appending to them.
     */
    private val hosts = ArrayList<Host>()

    class HostHolder(val binding: ChainingHostsListItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setHosts(list: List<Host>) {
        hosts.clear()
        hosts.addAll(list)
    }

    fun clear() {
        hosts.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HostHolder(ChainingHostsListItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: HostHolder, position: Int) {
        val host = hosts[position]
        holder.binding.hostTitle.text = host.headerText
        holder.binding.hostIcon.setImageDrawable(OsIconProvider.forOsModelType(host.osModelType).getDrawable(context))
        holder.binding.removeHostButton.setOnClickListener {
            // The position is read at click time, not bind time, so it still matches the row after
            // earlier rows are removed. It is RecyclerView.NO_POSITION while the row itself is
            // being removed.
            presenter.onRemoveHostClicked(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = hosts.size
}
