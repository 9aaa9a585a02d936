/*
 * Turns a list of comparison rows into pager pages. The row type picks the layout and the holder,
 * and the holders receive the click callbacks given to the adapter. setItems replaces the whole
 * list and redraws every page.
 */
package planoverview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing.ComparisonRow
import app.billing.PlaceholderPlanItem
import app.billing.ProPlanOverviewModel
import app.host.holders.BaseItemHolder
import app.host.holders.DowngradeViewHolder
import app.host.holders.PricingHolder
import app.ui.binding.HobbyPlanOverviewPageBinding
import app.ui.binding.ProPlanOverviewBinding

/**
 * The plan overview's pages: the free plan's page (PlaceholderPlanItem, its downgrade button
 * closes) and the Pro page (ProPlanOverviewModel, its buy buttons).
 */
class PlanPagerAdapter(
    private val onClose: () -> Unit,
    private val onBuyMonthly: () -> Unit,
    private val onBuyYearly: () -> Unit
) : RecyclerView.Adapter<BaseItemHolder<ComparisonRow>>() {

    private val items = ArrayList<ComparisonRow>()

    fun setItems(pages: List<ComparisonRow>) {
        items.clear()
        items.addAll(pages)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Only PlaceholderPlanItem rows get the hobby page. Every other row, whatever its type, gets
     * the pricing layout.
     */
    override fun getItemViewType(position: Int) = if (items[position] is PlaceholderPlanItem) HOBBY_PAGE else PRO_PAGE

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<ComparisonRow> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: BaseItemHolder<*> = if (viewType == HOBBY_PAGE) {
            DowngradeViewHolder(HobbyPlanOverviewPageBinding.inflate(inflater, parent, false), onClose)
        } else {
            PricingHolder(ProPlanOverviewBinding.inflate(inflater, parent, false), onBuyMonthly, onBuyYearly)
        }
        // The unchecked cast lets both holder types serve one adapter type. getItemViewType
        // decides which kind of row reaches which holder.
        return holder as BaseItemHolder<ComparisonRow>
    }

    override fun onBindViewHolder(holder: BaseItemHolder<ComparisonRow>, position: Int) {
        // Each page is bound with false as the second argument.
        holder.bind(items[position], false)
    }

    /**
     * View type ids. Their values only need to differ from each other.
     */
    private companion object {
        const val HOBBY_PAGE = 0
        const val PRO_PAGE = 1
    }
}
