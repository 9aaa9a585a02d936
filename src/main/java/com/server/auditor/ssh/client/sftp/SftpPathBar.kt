/*
 * Shows a path as a row of tappable breadcrumb items inside a horizontal scroll view. setPath
 * stores the path without outer slashes and splits it into segments. The split first drops
 * everything up to the first ":/". The row is then rebuilt with one item per segment and a divider
 * between neighbours. Tapping an item rebuilds the path from the first segment through that one
 * and sends it to the callback. attachTo must run before setPath, because the views it finds are
 * lateinit.
 */
package com.server.auditor.ssh.client.sftp

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.R.id as ViewIds

class SftpPathBar(private val context: Context, private val callback: SftpMessageListener?) {
    companion object Companion
    private lateinit var scrollView: HorizontalScrollView
    private var currentPath: String = ""
    private lateinit var pathItemsLayout: LinearLayout
    private val pathSegments = arrayListOf<String>()

    private fun rebuildPathItems() {
        pathItemsLayout.removeAllViews()

        fun onItemClick(view: View) {
            var path = ""
            // The tag holds the segment index set during the rebuild.
            val index = view.tag as Int
            if (index >= 0) {
                // With segments [home, user, docs], tapping index 1 gives "/home/user".
                for (i in 0..index) {
                    path += "/" + pathSegments[i]
                }
            }
            // Do not notify if path not changed
            if (currentPath != path.trim('/')) {
                callback?.onMessage(path)
            }
        }

        fun createDivider(): View? {
            return View.inflate(context, R.layout.sftp_path_divider_view, null)
        }

        // An empty path splits into one empty segment, which counts as root and leaves the row
        // with no items.
        if (!isRootPath()) {
            pathSegments.forEachIndexed { index, segment ->
                val item = View.inflate(context, R.layout.sftp_path_item, null)
                item.findViewById<AppCompatTextView>(ViewIds.folder_name).text = segment
                if (index != 0) {
                    // Add divider on all items except of the first one
                    createDivider()?.let { pathItemsLayout.addView(it) }
                }
                item.tag = index
                item.setOnClickListener { clickedView -> onItemClick(clickedView) }
                pathItemsLayout.addView(item)
            }
            // This animates scrollX toward the layout's width so the deepest segment scrolls into
            // view.
            with(ObjectAnimator.ofInt(scrollView, "scrollX", pathItemsLayout.width)) {
                start()
            }
        }
    }

    private fun splitPath(path: String) {
        pathSegments.clear()
        var str = path
        // Drop everything up to and including the first ":/"
        val marker = str.indexOf(":/")
        if (marker != -1) {
            str = str.substring(marker + 2)
        }
        // Empty pieces are kept, so "a//b" yields three items with an empty one in the middle.
        val segments = str.split("/")
        pathSegments.addAll(segments)
    }

    fun attachTo(viewGroup: ViewGroup) {
        // Inflate the path bar into the given view group
        val view = View.inflate(context, R.layout.sftp_path_view, viewGroup)
        scrollView = view.findViewById<HorizontalScrollView>(ViewIds.sftp_path_scroll_view)
        pathItemsLayout = viewGroup.findViewById<LinearLayout>(ViewIds.sftp_path_items)
    }

    fun setPath(path: String) {
        currentPath = path.trim('/')
        splitPath(currentPath)
        rebuildPathItems()
    }

    private fun isRootPath(): Boolean {
        // This matches only the result of splitting an empty string, which is a single empty
        // segment.
        return (pathSegments.size == 1 && pathSegments[0].isEmpty())
    }

}
