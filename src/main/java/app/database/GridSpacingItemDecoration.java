/*
 * Gives every grid item the same padding on all four sides: the horizontal spacing on left and
 * right and the vertical spacing on top and bottom. Vertical spacing can be changed after
 * construction.
 */
package app.database;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Offsets do not depend on the item's position, so neighbouring items end up twice the spacing
     * apart.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int width = parent.getContext().getResources().getDimensionPixelSize(R.dimen.host_column_width);
        int spanCount = parent.getContext().getResources().getDisplayMetrics().widthPixels / width;

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.bottom = verticalSpacing;
        outRect.top = verticalSpacing;
    }

    /**
     * Takes effect the next time RecyclerView asks for offsets, such as on its next layout pass.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
