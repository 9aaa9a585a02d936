/*
 * Shows the chain of host groups leading to a selected group as a horizontal row of crumbs under
 * an all-hosts root. setSelectedGroup is the entry point: it either detaches and hides the row, or
 * fills pathIds through buildPath and redraws through rebuildViews, which adds a separator and a
 * header for each group. pathIds is shared with the parent's layout transition, whose disappearing
 * animation empties the crumbs only if pathIds is still empty when the removal ends. Every header
 * gets the same click listener and a holder in its tag.
 */
package snippets.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel

import app.util.ThemeUtils
import pathview.PathDirection
import viewholders.ConnectionViewHolder

import java.util.LinkedList

class HostSelectionPath(
    private val context: Context?,
    private val mPathParentLayout: ViewGroup,
    private val onItemClickListener: View.OnClickListener?,
    private val groupDBAdapter: GroupDBAdapter
) {
    private val itemsLayout: LinearLayout
    private val entries = ArrayList<PathDirection>()
    /**
     * Group ids ordered from the top-level ancestor down to the selected group.
     */
    private val pathIds = LinkedList<Long>()
    private val scrollView: View

    init {
        val view: View = View.inflate(context, R.layout.host_selection_path_view, mPathParentLayout)
        itemsLayout = view.findViewById(R.id.host_selection_path_items_lin_lay)
        scrollView = view.findViewById(R.id.host_selection_path_horizontal_ScrollView)
        // Deferred with post to a later pass of the UI thread rather than run inside the
        // constructor.
        scrollView.post { setupTransition(mPathParentLayout) }
    }

    /**
     * Walks parentGroupId links upward and inserts each id at the front, so the list reads root
     * first; group 7 with parent 3, which has no parent, gives [3, 7]. An id with no stored group
     * is still kept, and the walk stops there.
     */
    private fun buildPath(groupId: Long?) {
        pathIds.clear()
        var nextId: Long? = groupId
        while (nextId != null) {
            pathIds.add(0, nextId)
            val group = groupDBAdapter.getItemByLocalId(nextId)
            nextId = if (group != null) group.parentGroupId else null
        }
    }

    private fun addEntry(view: View, id: Long) {
        val entry = PathDirection(view, id)
        entries.add(entry)
    }

    private fun createSeparatorView(): View {
        val separator = View.inflate(context, R.layout.item_header_groups_path, null)
        separator.isClickable = false
        val crumbLabel: TextView = separator.findViewById(R.id.header_text)
        crumbLabel.text = "❯"
        crumbLabel.setTypeface(null, Typeface.NORMAL)
        crumbLabel.textSize = 12f
        crumbLabel.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor))

        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // Converts 10 dp to pixels; at density 2.0 this is 20 px above and below the chevron.
        val verticalPadding = (10 * metrics.density).toInt()
        crumbLabel.setPadding(0, verticalPadding, 0, verticalPadding)
        return separator
    }

    private fun createHeaderView(group: GroupDBModel?): View {
        val header = View.inflate(context, R.layout.item_header_packages_path, null)
        // A null group is the root crumb; an untitled group shows the default string in the
        // inflated style, and a titled group gets normal weight and the accent color.
        if (group == null) {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.setText(R.string.all_hosts)
            crumbLabel.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor))
        } else if (TextUtils.isEmpty(group.title)) {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.setText(R.string.default_string)
        } else {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.text = group.title
            crumbLabel.setTypeface(null, Typeface.NORMAL)
            crumbLabel.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor))
        }

        val headerHolder = ConnectionViewHolder()
        header.setOnClickListener(onItemClickListener)
        if (group != null) {
            // Only real groups put their id in the holder; the root holder keeps its default.
            headerHolder.idInDatabase = group.idInDatabase
        }
        header.tag = headerHolder
        return header
    }

    private fun rebuildViews() {
        // Groups are loaded before the context check, so a null context still costs the lookups
        // but leaves the views untouched.
        val groups = loadGroups()
        context ?: return

        itemsLayout.removeAllViews()
        entries.clear()

        val rootHeader = createHeaderView(null)
        itemsLayout.addView(rootHeader)
        // -1 is the root crumb's id, the same value setSelectedGroup treats as no selection.
        addEntry(rootHeader, -1L)

        var index = 0
        val count = groups.size
        while (index < count) {
            val group = groups[index]
            // Ids that no longer resolve to a group are skipped, so no separator or header is
            // drawn for them.
            if (group != null) {
                val header = createHeaderView(group)
                itemsLayout.addView(createSeparatorView())
                itemsLayout.addView(header)
                addEntry(header, group.idInDatabase)
                // Scrolls toward the end of the row so the newest crumb comes into view; the width
                // is read before the new children are laid out.
                ObjectAnimator.ofInt(scrollView, "scrollX", itemsLayout.width).start()
            }
            index += 1
        }

        if (mPathParentLayout.indexOfChild(scrollView) < 0) {
            // A row still in its disappearing animation keeps its parent until the transition is ended.
            if (scrollView.parent != null) {
                mPathParentLayout.endViewTransition(scrollView)
            }
            mPathParentLayout.addView(scrollView, 0)
        }
    }

    /**
     * Returns one entry per path id in the same order, with null where the adapter finds no group.
     */
    private fun loadGroups(): List<GroupDBModel?> {
        val result: ArrayList<GroupDBModel?> = ArrayList()
        val iterator: MutableIterator<*> = pathIds.iterator()
        while (iterator.hasNext()) {
            val groupId: Long = iterator.next() as Long
            val group: GroupDBModel? = groupDBAdapter.getItemByLocalId(groupId)
            result.add(group)
        }
        return result
    }

    private fun setupTransition(pathParentLayout: ViewGroup) {
        val transition = LayoutTransition()

        // Both animators target the crumb row itself, fading between half and full opacity and
        // scaling its height over 300 ms with no start delay.
        val appearingSet = AnimatorSet().apply {
            duration = 300L
            playTogether(
                ObjectAnimator.ofFloat(scrollView, "alpha", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(scrollView, "scaleY", 0.0f, 1.0f)
            )
        }
        transition.setAnimator(LayoutTransition.APPEARING, appearingSet)

        val disappearingSet = AnimatorSet().apply {
            duration = 300L
            playTogether(
                ObjectAnimator.ofFloat(scrollView, "alpha", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(scrollView, "scaleY", 1.0f, 0.0f)
            )
        }
        disappearingSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Clears the crumbs once removal has finished, unless a group was selected meanwhile:
            // re-adding the row ends this animation before the row is back in its parent.
            // rebuildViews repopulates them before the row is added back.
            override fun onAnimationEnd(animation: Animator) {
                if (pathIds.isEmpty()) {
                    itemsLayout.removeAllViews()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearingSet)
        transition.setStartDelay(LayoutTransition.APPEARING, 0L)
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0L)
        pathParentLayout.layoutTransition = transition
    }

    fun setSelectedGroup(groupId: Long?) {
        // Null and -1 both mean no group: the row is detached, which starts the disappearing
        // animation, and pathIds is emptied so that animation's end clears the crumbs.
        if (groupId == null || groupId == -1L) {
            if (scrollView.parent != null) {
                mPathParentLayout.removeView(scrollView)
            }
            pathIds.clear()
            scrollView.visibility = View.GONE
        } else {
            // Visibility is restored first because a deselection left the row GONE.
            scrollView.visibility = View.VISIBLE
            buildPath(groupId)
            rebuildViews()
        }
    }

}
