/*
 * Binds each FileSystemEntry of a list shared with the owning pane to a row that shows the name,
 * plus the modified time for folders, or the size and the modified time for files. Selection is a
 * sorted set of row positions kept apart from the entries, so it must be cleared or rebuilt
 * whenever the list changes. Row clicks and long clicks go, together with the holder, to the
 * ItemEventListener until release() nulls it. There are two animations: a highlight pulse when a
 * bound row's shown state differs from the selection, and a one-time fade-in for each new position
 * while fading is enabled.
 */
package filelist;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.database.ItemEventListener;
import app.database.SelectionListener;
import filesystem.FileSystemEntry;

/**
 * Rows of an SFTP pane over the pane's own entry list. Taps and long presses go to the
 * ItemEventListener with the row as SelectionListener; selection is kept here by position.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileViewHolder> {

    private final Context context;
    private final List<FileSystemEntry> entries;
    private ItemEventListener listener;
    /**
     * A TreeSet keeps positions in ascending order, which getSelectedPositions relies on. These
     * are positions, not entries, so inserting or removing an entry shifts the rows they point at.
     */
    private final TreeSet<Integer> selectedPositions = new TreeSet<>();
    private int animationDuration;
    private boolean animationEnabled;
    /**
     * -1 means no row has faded yet, so position 0 is the first one to qualify.
     */
    private int lastAnimatedPosition = -1;

    public FilesAdapter(Context context, List<FileSystemEntry> entries,
                        ItemEventListener listener) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sftp_file_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileSystemEntry entry = entries.get(position);
        holder.name.setText(entry.getName());
        if (entry.isDirectory()) {
            // Modified times are in seconds and DateFormat.format takes milliseconds, so a time of
            // 60 becomes 60000 ms.
            holder.info.setText(DateFormat.format("yyyy-MM-dd HH:mm", entry.getModifiedTime() * 1000));
        } else {
            holder.info.setText(Formatter.formatShortFileSize(context, entry.getSize()) + ", "
                    + DateFormat.format("yyyy-MM-dd HH:mm", entry.getModifiedTime() * 1000));
        }
        boolean selected = isSelected(position);
        // A recycled view may still show the state of the row it held before. The pulse runs only
        // when that state differs from the selection and a duration has been set; otherwise the
        // state is set with no animation.
        if (holder.itemView.isActivated() != selected && animationDuration > 0) {
            holder.onSelectionChanged(selected, animationDuration);
        } else {
            holder.itemView.setActivated(selected);
        }
        // After a new listing each row fades in once, top to bottom.
        if (animationEnabled && position > lastAnimatedPosition) {
            // Only positions past the highest one already faded are animated. After rows 0 to 5
            // have faded, scrolling back up fades nothing, and scrolling down fades row 6 once.
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public FileSystemEntry getItem(int position) {
        return entries.get(position);
    }

    public void toggleSelection(int position) {
        // remove returns false when the position is absent, so one call adds an absent position or
        // drops a present one.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /** Ascending positions. */
    public List<Integer> getSelectedPositions() {
        // The caller gets a copy, so changing it leaves the selection as it is.
        return new ArrayList<>(selectedPositions);
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /** How long the selection highlight of a row takes to change. */
    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void resetAnimation() {
        lastAnimatedPosition = -1;
    }

    /** Drops the listener, so a destroyed pane gets no more row events. */
    public void release() {
        listener = null;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements SelectionListener {
        final TextView name;
        final TextView info;

        FileViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sftp_file_name);
            info = itemView.findViewById(R.id.sftp_file_info);
            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while a row is being removed or an update is
                // pending, and such clicks are dropped. The position is read again at call time.
                if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getBindingAdapterPosition(), this);
                }
            });
            // The long press counts as handled only when a listener is set, the position is valid
            // and the listener itself returns true.
            itemView.setOnLongClickListener(v -> listener != null
                    && getBindingAdapterPosition() != RecyclerView.NO_POSITION
                    && listener.onItemLongClick(getBindingAdapterPosition(), this));
        }

        /**
         * The pane passes the new state of the row and the animation time in milliseconds.
         */
        @Override
        public void onSelectionChanged(boolean selected, long duration) {
            // The new state is set first, then the row drops to half alpha and fades back to full
            // over the given number of milliseconds.
            itemView.setActivated(selected);
            itemView.setAlpha(0.5f);
            itemView.animate().alpha(1f).setDuration(duration).start();
        }
    }
}
