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
    private boolean selectionMode;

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
        selectionMode = false;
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

    /** Shows the selection marks before a row is selected (a selection started from a menu). */
    public void enableSelectionMode() {
        selectionMode = true;
    }

    public boolean isSelectionMode() {
        return selectionMode || selectedPositions.size() > 0;
    }
}
