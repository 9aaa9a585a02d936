/*
 * Supplies a RecyclerView with rows for terminal shortcut keys, grouped into sections separated by
 * divider rows. populateItems fills a flat list of strings in display order. getItemViewType reads
 * the divider marker to pick a row kind, and onCreateViewHolder and onBindViewHolder build or bind
 * views to match. A tap on a key row passes that key's string to the onItemClick callback.
 */
package shortcuts

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewBinder
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardKeyArrays

class KeyboardAdapter(
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty until populateItems runs. An entry equal to "divider_shortcut" is a divider row, and
     * any other entry is a key label.
     */
    private val items: ArrayList<String> = arrayListOf()
     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Key rows are built in code with a fixed height and 13sp single-line text. Divider rows
        // are inflated from the divider layout.
        val view = if (viewType == VIEW_TYPE_INITIAL) {
            val view = KeyTextView(parent.context).apply {
                // getDimension returns pixels as a float, and toInt truncates the fraction.
                layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimension(R.dimen.key_text_view_height)
                        .toInt()
                )
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, 0)
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setState(KeyTextView.KeyState.Initial)
            }
            view
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.divider, parent, false)
            // Replaces the inflated layout params so the divider's height always comes from
            // divider_view_height.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(
                    R.dimen.divider_view_height
                )
            )
            view
        }
        // Both row kinds share one holder class. Only the itemView type tells them apart.
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider rows need no binding. The cast below holds only while this check agrees with the
        // type chosen in onCreateViewHolder.
        if (getItemViewType(position) == VIEW_TYPE_INITIAL) {
            val buttonSettingsItemViewHolder = holder.itemView as KeyTextView
            val value = items[position]
            // The same fixed theme name is passed to applyTheme and bindKey.
            KeyTextViewBinder.applyTheme("Non Terminal Light", (buttonSettingsItemViewHolder))
            KeyTextViewBinder.bindKey("Non Terminal Light",
                buttonSettingsItemViewHolder,
                value,
                position,
                false
            )
            // The listener is replaced on every bind, so a recycled view reports the key for its
            // current position.
            buttonSettingsItemViewHolder.setOnClickListener {
                dispatchItemClick(value)
            }
        }
    }

    private fun dispatchItemClick(value: String) {
        onItemClick.invoke(value)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only an exact match with the marker gives -1. Every other string is a key row.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] == "divider_shortcut") VIEW_TYPE_DIVIDER_SHORTCUT else VIEW_TYPE_INITIAL


    /**
     * Rebuilds the list from scratch: eight key groups with a marker between each, and a ninth
     * debug group when debugging is enabled.
     */
    fun populateItems() {
        items.clear()
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_ADDITIONAL_CONTROL))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_ADDITIONAL_DIFFERENT_STATE))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_ADDITIONAL_TWO_STATE))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_ARROWS_KEYS))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_FN_KEYS))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_TERMINAL_INPUT_KEY))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_ADDITIONAL_RELATED_KEYS))
        items.add("divider_shortcut")
        items.addAll(listOf(*KeyboardKeyArrays.ARRAY_POPUP_KEYS))
        if (AppStorage.getInstance().isDebugEnabled) {
            items.add("divider_shortcut")
            items.addAll(listOf(*KeyboardKeyArrays.ARRAY_QA_DEBUG_CONTROL))
        }
        // Remove double divider
        for (i in items.size - 1 downTo 1) {
            // The loop walks backward so removeAt does not shift entries it has not visited yet.
            // It drops any item equal to its predecessor. For example, [A, marker, marker, B]
            // becomes [A, marker, B]. Adjacent identical key strings would also be merged.
            if (items[i] == items[i - 1]) {
                items.removeAt(i)
            }
        }
    }


    companion object {
        /**
         * A negative value, kept distinct from VIEW_TYPE_INITIAL.
         */
        private const val VIEW_TYPE_DIVIDER_SHORTCUT = -1
        private const val VIEW_TYPE_INITIAL = 1

    }
}
