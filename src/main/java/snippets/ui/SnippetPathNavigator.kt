/*
 * Shows the path to a selected snippet package as a row of crumbs under a package-root crumb.
 * setSelectedPackage either detaches the row and empties pathIds, or calls buildPath and then
 * rebuildViews, which rebuilds the headers together with the parallel entries list. Callers map a
 * header view back to its HeaderScaleHelper with findEntry and scale it with activateEntry and
 * deactivateEntry. The disappearing transition clears the crumbs once removal ends if pathIds is
 * still empty.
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
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel

import app.util.ThemeUtils
import viewholders.ConnectionViewHolder

import java.util.LinkedList

class SnippetPathNavigator(
    private val context: Context?,
    private val mPathParentLayout: ViewGroup,
    private val onItemClickListener: View.OnClickListener?,
    private val onDragListener: View.OnDragListener?,
    private val packageDBAdapter: SnippetPackageDBAdapter
) {
    private val itemsLayout: LinearLayout
    /**
     * Kept parallel to the headers in itemsLayout and rebuilt with them, so findEntry can answer
     * only for the current crumbs.
     */
    private val entries = ArrayList<HeaderScaleHelper>()
    private val pathIds = LinkedList<Long>()
    private val scrollView: View

    init {
        val view: View = View.inflate(context, R.layout.package_path_view, mPathParentLayout)
        itemsLayout = view.findViewById(R.id.package_path_items_lin_lay)
        scrollView = view.findViewById(R.id.host_package_path_horizontal_ScrollView)
        // Made visible once here; setSelectedPackage only attaches and detaches the row.
        scrollView.visibility = View.VISIBLE
        scrollView.post { setupTransition(mPathParentLayout) }
    }

    /**
     * Packages sit one level under the root: for an existing package 5 the list becomes [5], then
     * -1 is put in front, giving [-1, 5], and the walk ends once an id has no stored package. A
     * missing package leaves only its own id.
     */
    private fun buildPath(groupId: Long?) {
        pathIds.clear()
        var nextId: Long? = groupId
        while (nextId != null) {
            pathIds.add(0, nextId)
            val group = packageDBAdapter.getItemByLocalId(nextId)
            // An existing package is followed by the root id (-1)
            nextId = if (group != null) -1L else null
        }
    }

    private fun addEntry(view: View, id: Long) {
        val entry = HeaderScaleHelper(view, id)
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
        // 10 dp in pixels, e.g. 30 px at density 3.0, used as top and bottom padding.
        val verticalPadding = (10 * metrics.density).toInt()
        crumbLabel.setPadding(0, verticalPadding, 0, verticalPadding)
        return separator
    }

    private fun createHeaderView(snippetPackage: SnippetPackageDBModel?): View {
        val header = View.inflate(context, R.layout.item_header_packages_path, null)
        // Only the root crumb gets the click and drag listeners; package crumbs show a label but
        // react to neither.
        if (snippetPackage == null) {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.setText(R.string.package_root_navigation_title)
            crumbLabel.setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor))
            header.setOnClickListener(onItemClickListener)
            header.setOnDragListener(onDragListener)
        } else if (TextUtils.isEmpty(snippetPackage.label)) {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.setText(R.string.default_string)
        } else {
            val crumbLabel: TextView = header.findViewById(R.id.header_text)
            crumbLabel.text = snippetPackage.label
            crumbLabel.setTypeface(null, Typeface.NORMAL)
            // Named packages use the clickable title color rather than the accent color of the
            // root.
            crumbLabel.setTextColor(
                ThemeUtils.getThemeAttrData(
                    context,
                    R.attr.clickableLayoutTitleColor
                )
            )
        }

        val headerHolder = ConnectionViewHolder()
        if (snippetPackage != null) {
            headerHolder.idInDatabase = snippetPackage.idInDatabase
        }
        header.tag = headerHolder
        return header
    }

    private fun rebuildViews() {
        val packages = loadPackages()
        // Packages are loaded before this check, so a null context still costs the lookups but
        // changes no views.
        context ?: return

        itemsLayout.removeAllViews()
        entries.clear()

        val rootHeader = createHeaderView(null)
        itemsLayout.addView(rootHeader)
        addEntry(rootHeader, -1L)

        var index = 0
        val count = packages.size
        while (index < count) {
            val snippetPackage = packages[index]
            // Null entries, such as the -1 root id when no package has that id, are skipped, so
            // the root crumb appears only once.
            if (snippetPackage != null) {
                val header = createHeaderView(snippetPackage)
                itemsLayout.addView(createSeparatorView())
                itemsLayout.addView(header)
                addEntry(header, snippetPackage.idInDatabase)
                // Scrolls toward the end of the row so the newest crumb shows; the width is read
                // before the new children are laid out.
                ObjectAnimator.ofInt(scrollView, "scrollX", itemsLayout.width).start()
            }
            index += 1
        }

        // A row that still has a parent but is not among its children is mid disappearing
        // animation; ending that transition detaches it so it can be added back.
        if (scrollView.parent != null && mPathParentLayout.indexOfChild(scrollView) < 0) {
            mPathParentLayout.endViewTransition(scrollView)
        }
        // Added as the first child only when detached, so a row already shown is not added twice.
        if (scrollView.parent == null) {
            mPathParentLayout.addView(scrollView, 0)
        }
    }

    /**
     * Linear search by view; returns null for a view that is not one of the current crumbs, e.g.
     * one replaced by a rebuild.
     */
    fun findEntry(view: View): HeaderScaleHelper? {
        for (entry in entries) {
            if (entry.view == view) {
                return entry
            }
        }
        return null
    }

    private fun loadPackages(): List<SnippetPackageDBModel?> {
        val result: ArrayList<SnippetPackageDBModel?> = ArrayList()
        val iterator: MutableIterator<*> = pathIds.iterator()
        while (iterator.hasNext()) {
            val packageId: Long = iterator.next() as Long
            val snippetPackage: SnippetPackageDBModel? =
                packageDBAdapter.getItemByLocalId(packageId)
            result.add(snippetPackage)
        }
        return result
    }

    private fun setupTransition(pathParentLayout: ViewGroup) {
        val transition = LayoutTransition()

        // Both animators target the row itself, fading between half and full opacity and scaling
        // its height over 300 ms.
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

    fun activateEntry(pathViewHolder: HeaderScaleHelper) {
        // Grows here, shrinks back in deactivateEntry, so the two calls are paired.
        pathViewHolder.setScale(1.2f)
    }

    fun deactivateEntry(pathViewHolder: HeaderScaleHelper) {
        pathViewHolder.setScale(1.0f)
    }

    fun setSelectedPackage(packageId: Long?) {
        // Null and -1 both mean the root: the row is detached, which starts the disappearing
        // animation, and pathIds is emptied so that animation's end clears the crumbs.
        if (packageId == null || packageId == -1L) {
            if (scrollView.parent != null) {
                mPathParentLayout.removeView(scrollView)
            }
            pathIds.clear()
        } else {
            buildPath(packageId)
            rebuildViews()
        }
    }

}
