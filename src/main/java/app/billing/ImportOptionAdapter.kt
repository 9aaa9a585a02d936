/*
 * Binds a fixed list of import options, one row per entry, and gives each holder the click
 * callback so a tap reports that row's option.
 */
package app.billing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.host.holders.ImportOptionHolder
import app.ui.binding.QuickImportOptionContainerHolderBinding
import com.server.auditor.ssh.client.models.ImportOptionType

/** The quick-import options, one ImportOptionHolder row each; a tap reports the option. */
class ImportOptionAdapter(
    private val options: List<ImportOptionType>,
    private val onClick: (ImportOptionType) -> Unit
) : RecyclerView.Adapter<ImportOptionHolder>() {

    /**
     * The row is inflated without attaching it to the parent, since RecyclerView adds it itself;
     * every holder shares the same onClick.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImportOptionHolder(
        QuickImportOptionContainerHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClick
    )

    override fun onBindViewHolder(holder: ImportOptionHolder, position: Int) = holder.bind(options[position], false)

    override fun getItemCount() = options.size
}
