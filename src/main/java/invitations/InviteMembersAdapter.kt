/*
 * Binds each invited member's e-mail and result message into an inflated row. Callers fill and
 * edit members directly, and the adapter does not observe the list, so callers must notify it
 * after each change.
 */
package invitations

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ixtelix.GroupMember
import app.ui.binding.InvitedMemberItemBinding

/** The colleagues invited so far, each with how its invitation went. */
class InviteMembersAdapter : RecyclerView.Adapter<InviteMembersAdapter.MemberHolder>() {

    /**
     * Row positions index this list directly.
     */
    val members: MutableList<GroupMember> = mutableListOf()

    class MemberHolder(val binding: InvitedMemberItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHolder =
        MemberHolder(InvitedMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        holder.binding.memberEmail.text = members[position].email
        holder.binding.resultMessage.text = members[position].message
    }

    override fun getItemCount(): Int = members.size
}
