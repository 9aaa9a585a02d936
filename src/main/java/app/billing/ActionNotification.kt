package app.billing

import android.net.Uri
import com.server.auditor.ssh.client.widget.ProgressButton

/**
 * A notification with an action button (a team member asking for access): the sender's name is the
 * description, the sender's id seeds the placeholder avatar, the subtitle shows an error of the action.
 */
class ActionNotification(
    id: Int,
    title: String,
    senderName: String,
    createdAt: String,
    isSeen: Boolean,
    action: String,
    buttonText: String?,
    val avatarUri: Uri?,
    val userId: Int
) : ActionItem(id, title, senderName, createdAt, isSeen, action, buttonText) {

    var subtitle: String? = null

    var buttonState: ProgressButton.ProgressButtonState = ProgressButton.ProgressButtonState.Idle

    val seed: Long
        get() = userId.toLong()
}
