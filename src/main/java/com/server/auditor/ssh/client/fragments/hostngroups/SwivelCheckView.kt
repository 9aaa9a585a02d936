/*
 * Shows a checkable front/back view whose checked state is the visible ViewFlipper child:
 * unchecked shows the FRONT side, checked the BACK side. Animated changes start a swivel animation
 * that reports the side to show through sideListener, which switches the child. Unanimated changes
 * switch the child directly.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ViewFlipper
import databinding.SwivelCheckBinding

class SwivelCheckView : ViewFlipper, Checkable {

    private val sideListener: (FlipperSide) -> Unit = {
        setDisplaySide(it)
    }
    /**
     * Width is read on each call, so the animation gets half the current width and not the zero
     * width the view has during construction.
     */
    private val widthProvider: () -> Float = {
        width * 0.5f
    }

    private val frontToBackAnimation = SwivelAnimation.createFrontToBack(widthProvider, sideListener)
    private val backToFrontAnimation = SwivelAnimation.createBackToFront(widthProvider, sideListener)

    private var checked = false
    private var binding: SwivelCheckBinding? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = SwivelCheckBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun setDisplaySide(side: FlipperSide) {
        // Skips reassigning the child when that side is already shown.
        if (displayedChild != side.viewFlipperChildIndex) {
            displayedChild = side.viewFlipperChildIndex
        }
    }

    fun setChecked(checked: Boolean, animate: Boolean = true) {
        if (animate) {
            setChecked(checked)
        } else  {
            // Switches at once and, unlike the animated path, runs even when the state is
            // unchanged.
            setDisplaySide(if (checked) FlipperSide.BACK else FlipperSide.FRONT)
            this.checked = checked
        }
    }

    override fun setChecked(checked: Boolean) {
        if (checked == this.checked) {
            return
        }
        if (checked) {
            // The flag is set before the animation starts, so isChecked already reports the new
            // state while the animation runs.
            this.checked = true
            startAnimation(frontToBackAnimation)
        } else {
            this.checked = false
            startAnimation(backToFrontAnimation)
        }
    }

    private fun getBinding(): SwivelCheckBinding = binding ?: throw IllegalStateException()

    fun getImageView(): ImageView = getBinding().imageView

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        setChecked(!checked)
    }

    companion object

}
