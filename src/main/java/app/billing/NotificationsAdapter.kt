/*
 * Keeps its own list of notification rows and picks one of three row layouts for each item. It
 * lets the screen change one action row's button state or error text in place. setItems replaces
 * everything; the per-row setters change the stored ActionNotification and rebind only that
 * position.
 */
package app.billing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActionItemBinding
import app.ui.binding.RootedNotificationBinding
import app.ui.binding.TextItemBinding
import com.server.auditor.ssh.client.widget.ProgressButton
import notifications.ActionNotificationViewHolder
import notifications.BaseViewHolder
import notifications.SimpleNotificationViewHolder
import notifications.TextNotificationViewHolder

/**
 * The bell notifications list: an access request gets a row with an action button, a rooted-device
 * notice the plain row, every other notification the text row with its markdown description.
 */
class NotificationsAdapter(
    private val onActionButtonClicked: (Int, Int?) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    private val items = mutableListOf<ActionItem>()

    fun setItems(newItems: List<ActionItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Null for a position outside the list, which makes the two setters below return without any
     * change.
     */
    fun getItem(position: Int): ActionItem? = items.getOrNull(position)

    fun setButtonState(position: Int, buttonState: ProgressButton.ProgressButtonState) {
        // A position holding anything other than an ActionNotification is ignored too, so after
        // setItems an old position only updates a row that is still an action row.
        val item = getItem(position) as? ActionNotification ?: return
        item.buttonState = buttonState
        notifyItemChanged(position)
    }

    fun setItemError(position: Int, error: String?) {
        val item = getItem(position) as? ActionNotification ?: return
        item.subtitle = error
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is ActionNotification -> ACTION_ROW
            item.type == ROOTED_ACTION -> ROOTED_ROW
            else -> TEXT_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ACTION_ROW -> ActionNotificationViewHolder(
                ActionItemBinding.inflate(inflater, parent, false),
                onActionButtonClicked
            )
            ROOTED_ROW -> SimpleNotificationViewHolder(RootedNotificationBinding.inflate(inflater, parent, false))
            else -> TextNotificationViewHolder(TextItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Each holder kind implies the item kind chosen in getItemViewType; rooted and text rows
        // expect a NotificationModel.
        when (holder) {
            is ActionNotificationViewHolder -> holder.bind(items[position] as ActionNotification)
            is SimpleNotificationViewHolder -> holder.bind(items[position] as NotificationModel)
            is TextNotificationViewHolder -> holder.bind(items[position] as NotificationModel)
        }
    }

    private companion object {
        const val ACTION_ROW = 0
        const val ROOTED_ROW = 1
        const val TEXT_ROW = 2
        const val ROOTED_ACTION = "app-message://rooted"
    }
}
