package app.recycler;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that let the user select rows (long press, swivel): keeps the
 * selected positions and redraws the rows whose selection changes.
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public boolean isSelected(int position) {
        return selectedPositions.get(position, false);
    }

    public void toggleSelection(int position) {
        if (isSelected(position)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        List<Integer> positions = getSelectedPositions();
        selectedPositions.clear();
        for (int position : positions) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions.add(selectedPositions.keyAt(i));
        }
        return positions;
    }

    public boolean isSelectionMode() {
        return selectedPositions.size() > 0;
    }
}
