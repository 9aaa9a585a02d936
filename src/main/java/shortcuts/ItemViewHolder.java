package shortcuts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds one row of the key list: a key view or a divider. */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
