package shortcuts;

import androidx.recyclerview.widget.RecyclerView;

/** Told when the drag handle of a group row is touched. */
public interface GroupHolderListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
