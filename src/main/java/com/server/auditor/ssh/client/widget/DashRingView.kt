/*
 * Draws a dashed circular ring around an optional centered icon and animates it from evenly spaced
 * dashes into a solid ring. Two animators share the dash state. The offset animator rotates the
 * pattern by sweeping the dash phase across one circumference. The portion animator grows each
 * dash's share of its segment from dashPortion up to 1. Radius, and so every dash length, comes
 * from onSizeChanged, so the ring only has real sizes after layout. When a portion run reaches 1,
 * rotation stops and the completion callback runs.
 */
package com.server.auditor.ssh.client.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt

import app.util.ScreenMetrics
import app.util.ThemeUtils

import com.server.auditor.ssh.client.R

import kotlin.math.PI

class DashRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private val circlePath = Path()
    private val portionAnimator: ValueAnimator
    private val offsetAnimator: ValueAnimator
    /**
     * Holds the dash length and the gap length, in that order; the draw pass builds its dash
     * effect from these values.
     */
    private val dashIntervals = floatArrayOf(0f, 0f)

    private var circumference = 0f
    private var dashOffset = 0f
    private var dashCount = 8
    private var icon: Drawable? = null
    private var iconColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.white)
    private var iconInset = ScreenMetrics.dpToPx(0)
    private var iconVisible = true
    private var onComplete: (() -> Unit)? = null
    /**
     * Set when rotation was running at detach time, so that attaching again restarts it.
     */
    private var rotationDetached = false

    /**
     * The order matters here: circumference comes first, the dash lengths are derived from it, and
     * the offset is derived from the first dash length.
     */
    private var radius = 0f
        set(value) {
            field = value
            updateCircumference()
            updateDashIntervals(dashPortion)
            updateDashOffset()
        }

    /**
     * Changing the portion also moves the portion animator's start value, while its end stays at
     * 1.
     */
    private var dashPortion = 0.4f
        set(value) {
            field = value
            portionAnimator.setFloatValues(value, 1f)
        }

    init {
        portionAnimator = ValueAnimator().apply {
            interpolator = LinearInterpolator()
            duration = 1000L

            addUpdateListener {
                updateDashIntervals(animatedValue as Float)
                invalidate()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Once the ring is solid, the rotation is stopped before the completion
                    // callback runs. A cancelled or reversed run ends short of a solid ring.
                    if ((animatedValue as Float) < 1f) return
                    offsetAnimator.end()
                    onComplete?.invoke()
                    invalidate()
                }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }

        offsetAnimator = ValueAnimator().apply {
            interpolator = LinearInterpolator()
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE

            addUpdateListener {
                // Only the phase is stored on each frame; drawRing turns it into a new dash
                // effect.
                dashOffset = animatedValue as Float
                invalidate()
            }
        }

        context.obtainStyledAttributes(attrs, R.styleable.DashRingView, 0, 0).apply {
            val ringColor = ThemeUtils.getThemeAttrData(context, R.attr.colorAccent)
            val ringWidth = ScreenMetrics.dpToPx(4).toFloat()

            paint.color = getColor(R.styleable.DashRingView_ringColor, ringColor)
            paint.strokeWidth = getDimension(R.styleable.DashRingView_ringWidth, ringWidth)
            icon = getDrawable(R.styleable.DashRingView_icon)?.mutate()
            iconColor = getColor(R.styleable.DashRingView_dashIconColor, ringColor)
            dashCount = getInteger(R.styleable.DashRingView_dashCount, 8)
            // With base and pbase both 1, a fraction attribute such as 40% reads as 0.4.
            dashPortion = getFraction(R.styleable.DashRingView_dashPortion, 1, 1, 0.4f)
            iconInset = getDimensionPixelSize(R.styleable.DashRingView_iconInset, ScreenMetrics.dpToPx(0))
            iconVisible = getBoolean(R.styleable.DashRingView_iconVisible, true)
            recycle()
        }

        // Tinting runs after the attributes are read, so a dashIconColor set in XML takes effect.
        icon?.setTint(iconColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The icon is drawn before the ring, so the ring paints over any overlap.
        if (iconVisible) {
            icon?.run {
                draw(canvas)
            }
        }

        drawRing(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rotationDetached) {
            rotationDetached = false
            offsetAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // isRunning must be read before cancel, because cancelling makes it false.
        rotationDetached = offsetAnimator.isRunning
        offsetAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        val centerX = width / 2
        val centerY = height / 2

        // For a 100x80 view with a 4px stroke, centerX is 50 and centerY is 40, so the radius is
        // 40 - 4 = 36.
        radius = centerX.coerceAtMost(centerY) - paint.strokeWidth
        circlePath.reset()
        addCircle(circlePath, centerX.toFloat(), centerY.toFloat())

        icon?.run { centerIcon(this) }
        applyDashEffect()
    }

    fun setAnimationReset(reset: Boolean) {
        // Calls are ignored unless both the view and its window are visible.
        if (visibility != View.VISIBLE || windowVisibility != View.VISIBLE) return

        if (reset) {
            // Both animators are cancelled only while a portion run is active; after that, the
            // dashes and offset range go back to their values from dashPortion.
            if (portionAnimator.isRunning) {
                offsetAnimator.cancel()
                portionAnimator.cancel()
            }

            updateDashIntervals(dashPortion)
            updateDashOffset()
            invalidate()

            return
        }

        if (!offsetAnimator.isRunning) {
            offsetAnimator.start()
        }

        // Plays the portion backward from its current value toward dashPortion. Its end listener
        // then sees a value below 1, so completion does not fire.
        portionAnimator.reverse()
    }

    fun startAnimation() {
        if (visibility != View.VISIBLE || windowVisibility != View.VISIBLE) return
        // A portion run already in progress is not restarted.
        if (portionAnimator.isRunning) {
            return
        }

        if (!offsetAnimator.isRunning) {
            offsetAnimator.start()
        }

        portionAnimator.start()
    }

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setIcon(drawable: Drawable) {
        // The same instance is ignored. A new one is mutated before tinting so the tint stays on
        // this drawable's own state.
        if (icon == drawable) return

        icon = drawable.mutate()
        icon?.setTint(iconColor)
        icon?.run {
            centerIcon(this)
        }
        invalidate()
    }

    fun setIconColor(@ColorInt color: Int) {
        iconColor = color
        icon?.setTint(iconColor)
        icon?.invalidateSelf()
        invalidate()
    }

    fun setIconVisibility(visible: Boolean) {
        if (iconVisible == visible) {
            return
        }

        iconVisible = visible
        invalidate()
    }

    fun setIndeterminate(indeterminate: Boolean) {
        if (indeterminate) {
            if (offsetAnimator.isRunning) return
            offsetAnimator.start()
            return
        }

        if (!offsetAnimator.isRunning) return
        // end() jumps the phase to start plus one circumference. That is dashCount whole pattern
        // periods, so the ring looks the same as at the start value.
        offsetAnimator.end()
    }

    fun setOnComplete(block: () -> Unit) {
        onComplete = block
    }

    private fun addCircle(path: Path, x: Float, y: Float) {
        path.addCircle(x, y, radius, Path.Direction.CW)
    }

    private fun applyDashEffect() {
        paint.pathEffect = DashPathEffect(dashIntervals, dashOffset)
    }

    /**
     * The inset shrinks the icon's size. For a 24px icon, an inset of 4 and a 100x100 view, the
     * size is 20 and the bounds are 40 to 60 on both axes.
     */
    private fun centerIcon(icon: Drawable) {
        icon.run {
            val ringCenterX = width / 2
            val ringCenterY = height / 2
            val iconWidth = intrinsicWidth - iconInset
            val iconHeight = intrinsicHeight - iconInset
            val iconCenterX = (ringCenterX - iconWidth / 2f).toInt()
            val iconCenterY = (ringCenterY - iconHeight / 2f).toInt()

            setBounds(iconCenterX, iconCenterY, (iconCenterX + iconWidth).toInt(), (iconCenterY + iconHeight).toInt())
        }
    }

    private fun drawRing(canvas: Canvas) {
        // The effect is rebuilt on every draw so it reflects the current intervals and phase.
        applyDashEffect()
        canvas.drawPath(circlePath, paint)
    }

    private fun updateCircumference() {
        circumference = (radius * 2 * PI).toFloat()
    }

    /**
     * With radius 36, the circumference is about 226.2, and 8 dashes give segments of about 28.27.
     * A portion of 0.4 gives a dash of about 11.31 and a gap of about 16.96. A portion of 1 leaves
     * no gap.
     */
    private fun updateDashIntervals(currentPortion: Float) {
        val mainIntervalLength = circumference / dashCount
        dashIntervals[0] = mainIntervalLength * currentPortion
        dashIntervals[1] = mainIntervalLength * (1 - currentPortion)
    }

    private fun updateDashOffset() {
        // The array has two entries, so the offset is half the dash length, for example about
        // 5.65. Rotation then sweeps from that value through one full circumference.
        dashOffset = dashIntervals[0] / dashIntervals.size
        offsetAnimator.setFloatValues(dashOffset, dashOffset + circumference)
    }

    companion object
}
