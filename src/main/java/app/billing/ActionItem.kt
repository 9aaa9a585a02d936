package app.billing

/**
 * One row of the bell notifications list: the fields every notification shows; the kinds of row
 * (NotificationModel, ActionNotification) extend it.
 */
open class ActionItem(
    open val id: Int,
    open val title: String,
    open val description: String,
    open val time: String,
    open val isShowed: Boolean,
    open val type: String,
    open val buttonName: String?
)
