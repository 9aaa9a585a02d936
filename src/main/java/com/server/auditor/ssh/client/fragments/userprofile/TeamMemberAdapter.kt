/*
 * Feeds a RecyclerView from a plain list of team members' public keys, showing each in the
 * platform's two-line list item. Every row shows the member's email on the first line and the key
 * on the second.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKey

/** Rows of the team-key screen: a member's email over their public key. */
class TeamMemberAdapter : RecyclerView.Adapter<TeamMemberAdapter.Holder>() {

    /**
     * Callers fill this list directly, and nothing here calls a notify method, so whoever changes
     * it must notify the adapter for rows to refresh.
     */
    val items = ArrayList<TeamMemberPublicKey>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // text1 and text2 are the two TextViews inside simple_list_item_2.
        val email: TextView = view.findViewById(android.R.id.text1)
        val publicKey: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.email.text = items[position].email
        holder.publicKey.text = items[position].publicKey
    }

    override fun getItemCount() = items.size
}
