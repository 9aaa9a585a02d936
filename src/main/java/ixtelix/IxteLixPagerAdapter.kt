/*
 * Supplies the pager with a fixed list of title and message string pairs, one card per page.
 * onBindViewHolder sets both texts from the pair at the page's position, and the page count is the
 * size of the list.
 */
package ixtelix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IxteLixCardBinding
import com.server.auditor.ssh.client.R

/**
 * The landing screen's cards, one a page: what a team gets (shared groups, invited colleagues).
 */
class IxteLixPagerAdapter : RecyclerView.Adapter<IxteLixPagerAdapter.CardHolder>() {

    /**
     * Each pair holds the title first and the message second, as the destructuring in
     * onBindViewHolder expects; each added pair adds a page.
     */
    private val cards = listOf(
        R.string.create_team_promo_card_share_title to R.string.create_team_promo_card_share_message,
        R.string.create_team_promo_card_invite_title to R.string.create_team_promo_card_invite_message,
    )

    class CardHolder(val binding: IxteLixCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(IxteLixCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val (title, message) = cards[position]
        holder.binding.cardTitle.setText(title)
        holder.binding.cardMessage.setText(message)
    }

    override fun getItemCount(): Int = cards.size
}
