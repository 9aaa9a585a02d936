/*
 * Holds a rectangle as four integer edges, taken from an android Rect or given directly, and turns
 * them back into a Rect with toRect. Equality and hashing use all four edges, so bounds built from
 * equal rectangles match as map keys.
 */
package app.core.util

import android.graphics.Rect

class Bounds {
    val left: Int
    val top: Int
    private val right: Int
    private val bottom: Int

    constructor(rect: Rect) {
        left = rect.left
        top = rect.top
        right = rect.right
        bottom = rect.bottom
    }

    constructor(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    /**
     * Matches only an object of exactly the same runtime class, then compares left, top, right and
     * bottom in turn and stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other != null && this.javaClass == other.javaClass) {
            val otherBounds = other as Bounds?
            if (this.left != otherBounds!!.left) {
                return false
            } else if (this.top != otherBounds.top) {
                return false
            } else if (this.right != otherBounds.right) {
                return false
            } else {
                return this.bottom == otherBounds.bottom
            }
        } else {
            return false
        }
    }

    /**
     * Folds the edges with multiplier 31 in left, top, right, bottom order; (1,2,3,4) gives
     * ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        var result = this.left
        result = result * 31 + this.top
        result = result * 31 + this.right
        result = result * 31 + this.bottom
        return result
    }

    val height: Int
        get() = this.bottom - this.top


    val width: Int
        get() = this.right - this.left

    /**
     * True when either side has zero length; for (0,0,5,0) the height is 0, so the bounds count as
     * empty.
     */
    val isEmpty: Boolean
        get() = this.height == 0 || this.width == 0

    fun toRect(): Rect {
        return Rect(this.left, this.top, this.right, this.bottom)
    }

    override fun toString(): String {
        return Bounds::class.java.simpleName + " { [" + this.left + "," + this.top + "," + this.right + "," + this.bottom + "] }"
    }
}
