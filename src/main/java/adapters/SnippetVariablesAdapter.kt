package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SnippetVariableHolderBinding

/**
 * The variables of the script in the snippet editor's bottom bar. Tapping one hands its name to
 * the listener, which inserts it again at the cursor.
 */
class SnippetVariablesAdapter(
    private val onVariableClick: (String) -> Unit
) : RecyclerView.Adapter<SnippetVariablesAdapter.VariableHolder>() {

    private val variables: MutableList<String> = ArrayList()

    fun setVariables(variables: List<String>) {
        this.variables.clear()
        this.variables.addAll(variables)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariableHolder =
        VariableHolder(SnippetVariableHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VariableHolder, position: Int) {
        val name = variables[position]
        holder.binding.snippetVariable.text = name
        holder.binding.root.setOnClickListener { onVariableClick(name) }
    }

    override fun getItemCount(): Int = variables.size

    class VariableHolder(val binding: SnippetVariableHolderBinding) : RecyclerView.ViewHolder(binding.root)
}
