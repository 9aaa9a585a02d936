package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import com.server.auditor.ssh.client.R

/**
 * The row of steps above the connection flow: one icon per step the flow has asked, the current
 * one fully shown and the earlier ones faded, and a wheel while the connection works.
 */
class ConnectionProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val size = (32 * resources.displayMetrics.density).toInt()
    private val wheel = ProgressBar(context).apply { isIndeterminate = true }

    init {
        orientation = HORIZONTAL
        addView(wheel, LayoutParams(size, size))
    }

    /** Adds the icon of a step before the wheel; it becomes the current step. */
    fun addStep(@DrawableRes icon: Int): View {
        for (i in 0 until childCount - 1) {
            getChildAt(i).alpha = 0.4f
        }
        val step = ImageView(context).apply {
            setImageResource(icon)
            setPadding(size / 8, size / 8, size / 8, size / 8)
        }
        addView(step, childCount - 1, LayoutParams(size, size))
        return step
    }

    fun addConnectionLogsStep(): View = addStep(R.drawable.ic_connection_logs)

    /** Shows the step of a successful connection, then runs onShown. */
    fun showSuccessStep(onShown: () -> Unit) {
        hideProgressWheel()
        addStep(R.drawable.ic_connection_done)
        post { onShown() }
    }

    fun showProgressWheel() {
        wheel.visibility = View.VISIBLE
    }

    fun hideProgressWheel() {
        wheel.visibility = View.GONE
    }
}
