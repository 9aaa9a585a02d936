package app.terminal.tabs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The rows of a terminal tab's options menu; a tapped row hands its index on.
 */
class TabMenuAdapter(
    context: Context,
    items: List<String>,
    private val onItemClick: (Int) -> Unit
) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        view.setOnClickListener { onItemClick(position) }
        return view
    }
}
