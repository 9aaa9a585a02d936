package members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ixtelix.GroupMember
import app.ui.binding.InviteMemberProgressItemBinding

/**
 * Rows of the members being invited: the e-mail, a spinning wheel while the invite is sent
 * (status 0), then the line the invite ended with (1 failed, 2 sent).
 */
class MembersAdapter : RecyclerView.Adapter<MembersAdapter.ViewHolder>() {

    val items: MutableList<GroupMember> = mutableListOf()

    class ViewHolder(val binding: InviteMemberProgressItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(InviteMemberProgressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = items[position]
        val sending = member.itemStatus == 0
        holder.binding.memberEmail.text = member.email
        holder.binding.resultMessage.text = member.message
        holder.binding.resultMessage.isVisible = !sending
        holder.binding.progressWheel.isVisible = sending
        if (sending) holder.binding.progressWheel.spin() else holder.binding.progressWheel.stopSpinning()
    }

    override fun getItemCount(): Int = items.size
}
