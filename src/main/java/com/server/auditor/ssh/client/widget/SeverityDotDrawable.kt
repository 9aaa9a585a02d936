/*
 * Extends the drawer-toggle arrow with a notification dot whose color depends on a severity
 * string, plus a ring that pulses out from the dot. Calling setSeverity picks one color for both
 * paints and, for the two recognized severities, starts an animator set. Its two animators write
 * the ring radius and the ring alpha into state and invalidate the drawable, and draw reads that
 * state on each frame. Unrecognized severities draw only the arrow.
 */
package com.server.auditor.ssh.client.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.R

private const val ANIMATION_ITERATIONS = 1

private const val ANIMATION_DURATION_MS = 800L

private const val PULSE_RADIUS_FACTOR = 4.0f

class SeverityDotDrawable(context: Context) : DrawerArrowDrawable(context) {

    private val dotOffsetX =
        context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_x_offset)
    private val dotOffsetY =
        context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_y_offset)

    private val dotSize =
        context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_size)

    private val criticalColor: Int =
        ContextCompat.getColor(context, R.color.palette_red)
    private val mediumColor: Int =
        ContextCompat.getColor(context, R.color.palette_green)
    private val defaultColor: Int =
        ContextCompat.getColor(context, android.R.color.transparent)

    private val dotPaint = Paint().apply {
        isAntiAlias = true
    }

    private val pulsePaint = Paint().apply {
        isAntiAlias = true
    }

    private var pulseRadius: Float = 0f

    /**
     * Grows the ring from 0 to four dot sizes. With one repeat in reverse mode it then shrinks
     * back to 0, so a run is two passes. For a 10 px dot the radius peaks at 40 px.
     */
    private val radiusAnimator = ValueAnimator.ofFloat(
        0f,
        PULSE_RADIUS_FACTOR * dotSize
    ).apply {
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ANIMATION_ITERATIONS
        addUpdateListener { updateRadius(it) }
    }

    /**
     * Ring opacity rises to 0xCC and falls back to 0 in step with the radius, so the ring ends
     * invisible.
     */
    private val alphaAnimator = ValueAnimator.ofInt(
        0,
        0xCC
    ).apply {
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ANIMATION_ITERATIONS
        addUpdateListener { updateAlpha(it) }
    }

    /**
     * The set's duration is applied to each child animator, so each pass lasts 800 ms and a full
     * pulse about 1.6 s.
     */
    private val animatorSet = AnimatorSet().apply {
        duration = ANIMATION_DURATION_MS
        interpolator = LinearInterpolator()
        playTogether(radiusAnimator, alphaAnimator)
    }

    /**
     * Starts empty, so nothing beyond the arrow is drawn until setSeverity is called.
     */
    private var severity: String = ""

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The dot is only shown for known severities
        if (severity != CRITICAL && severity != MEDIUM) return
        drawFadingDot(canvas)
        drawPulseRing(canvas)
    }

    fun setSeverity(value: String) {
        severity = value
        applySeverityColor()
        // Unrecognized values switch both paints to transparent and start no pulse.
        if (severity == CRITICAL || severity == MEDIUM) animatorSet.start()
        invalidateSelf()
    }

    private fun applySeverityColor() {
        val color = when (severity) {
            CRITICAL -> criticalColor
            MEDIUM -> mediumColor
            else -> defaultColor
        }
        dotPaint.color = color
        pulsePaint.color = color
    }

    private fun drawFadingDot(canvas: Canvas) {
        // Fade the dot out as the drawer arrow progresses
        val target = (0xFF - progress * 0xFF).toInt()
        dotPaint.alpha = target
        canvas.drawCircle(
            dotOffsetX.toFloat(),
            dotOffsetY.toFloat(),
            dotSize.toFloat(),
            dotPaint
        )
    }

    private fun drawPulseRing(canvas: Canvas) {
        canvas.drawCircle(
            dotOffsetX.toFloat(),
            dotOffsetY.toFloat(),
            pulseRadius,
            pulsePaint
        )
    }

    /**
     * Each update triggers a redraw so draw picks up the new radius.
     */
    private fun updateRadius(animator: ValueAnimator) {
        pulseRadius = animator.animatedValue as Float
        invalidateSelf()
    }

    private fun updateAlpha(animator: ValueAnimator) {
        pulsePaint.alpha = animator.animatedValue as Int
        invalidateSelf()
    }

    companion object {
        private const val CRITICAL = "critical"
        private const val MEDIUM = "medium"
    }
}
