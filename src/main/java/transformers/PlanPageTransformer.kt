package transformers

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/** Pulls the neighbouring plan pages in by the given offset (pixels), so their edges peek in. */
class PlanPageTransformer(private val offsetPx: Int) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * offsetPx
    }
}
