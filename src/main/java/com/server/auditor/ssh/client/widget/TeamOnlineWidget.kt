/*
 * Stacks a bold team name over a single ellipsized line listing the online members; setOnlineUsers
 * rewrites that line from the given list.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R

/** The team in the drawer header: its name, and who of it is online now. */
class TeamOnlineWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Only name is read in this class.
     */
    data class OnlineItem(
        val name: String,
        val avatarUrl: String?,
        val id: Long,
        val isMe: Boolean
    )

    private val teamName = TextView(context).apply { textSize = 14f; setTypeface(typeface, android.graphics.Typeface.BOLD) }
    private val onlineUsers = TextView(context).apply { textSize = 12f; maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END }

    init {
        orientation = VERTICAL
        addView(teamName)
        addView(onlineUsers)
        // Fills the line with the zero-count plural until a list is set.
        setOnlineUsers(emptyList())
    }

    fun setTeamName(name: String) {
        teamName.text = name
    }

    fun setOnlineUsers(users: List<OnlineItem>) {
        // The count picks the plural form and is also the first argument. Names are joined with ",
        // ", so two members a and b give 2 and "a, b".
        onlineUsers.text = resources.getQuantityString(
            R.plurals.team_online_members, users.size, users.size, users.joinToString { it.name }
        )
    }
}
