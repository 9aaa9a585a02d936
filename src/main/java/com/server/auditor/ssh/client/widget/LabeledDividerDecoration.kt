/*
 * Draws a horizontal divider under each visible list item, indented to start at the item's label,
 * and lets callers tint the divider drawable inherited from the parent decoration.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R.id as ViewIds

class LabeledDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {

    /**
     * Holds the drawable the parent decoration has at construction time. It may be null, in which
     * case nothing is drawn and tinting does nothing.
     */
    private val divider: Drawable? = drawable

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val labelView = child.findViewById<TextView>(ViewIds.label)
            val params = child.layoutParams as RecyclerView.LayoutParams
            divider?.run {
                // The divider starts where the item's label starts
                val top = child.bottom + params.bottomMargin
                val bottom = top + intrinsicHeight
                // The label's x is its offset inside its own parent view. With no label view the
                // indent falls back to zero, so the divider starts at the list's left padding.
                val left = parent.paddingLeft + (labelView?.x?.toInt() ?: 0)
                setBounds(left, top, right, bottom)
                draw(canvas)
            }
        }
    }

    fun setDividerTint(tint: Int) {
        divider?.setTint(tint)
        divider?.invalidateSelf()
    }

    companion object
}
