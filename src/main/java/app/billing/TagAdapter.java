/*
 * Shows tags as rows with a title and a selection icon. Tapping a row flips that tag's selected
 * flag and sends the whole list to the selection listener. The adapter keeps the very list given
 * to the constructor, not a copy. setTags, getTags and the selection changes all act on that
 * shared list, so the caller sees every change.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import java.util.List;

import tagpicker.TagPickerFragment;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private TagPickerFragment.OnSelectionChangedListener onSelectionChanged;
    private List<TagDBModel> tags;

    public TagAdapter(List<TagDBModel> tags, TagPickerFragment.OnSelectionChangedListener onSelectionChanged) {
        this.tags = tags;
        this.onSelectionChanged = onSelectionChanged;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.modern_tag_item, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        final TagDBModel tagDBModel = tags.get(position);
        holder.titleView.setText(tagDBModel.getTitle());
        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not
        // a tag is selected.
        if (tagDBModel.isSelected()) {
            holder.selectionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIcon.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind and replaces the old one. A recycled row therefore
        // always toggles the tag it currently shows.
        holder.container.setOnClickListener(v -> toggleSelection(holder, tagDBModel, v));
    }

    /**
     * Reads the current state from the icon's visibility, which onBindViewHolder set from
     * isSelected. It then flips the icon and the model together so the two stay matched. The
     * listener receives the full list, not just the changed tag.
     */
    private void toggleSelection(TagViewHolder holder, TagDBModel tagDBModel, View view) {
        boolean current = holder.selectionIcon.getVisibility() == View.VISIBLE;
        if (current) {
            holder.selectionIcon.setVisibility(View.INVISIBLE);
            tagDBModel.setSelected(false);
        } else {
            holder.selectionIcon.setVisibility(View.VISIBLE);
            tagDBModel.setSelected(true);
        }
        onSelectionChanged.onSelectionChanged(tags);
    }

    /**
     * Refills the shared list in place and redraws every row; an empty argument leaves no rows.
     */
    public void setTags(List<TagDBModel> tagDBModels) {
        this.tags.clear();
        this.tags.addAll(tagDBModels);
        notifyDataSetChanged();
    }

    public TagDBModel getTag(int position) {
        return tags.get(position);
    }

    /**
     * Returns the live list, so the caller's edits show up on the next redraw.
     */
    public List<TagDBModel> getTags() {
        return tags;
    }

    /**
     * Matches with TagDBModel.equals and returns the first match, or -1 if none matches.
     */
    public int indexOf(TagDBModel tagDBModel) {
        for(int i = 0; i < tags.size(); i ++) {
            if (tags.get(i).equals(tagDBModel)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Looks up the title and icon views once per holder, so binding does not search the view tree
     * again.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView titleView;
        private ImageView selectionIcon;

        public TagViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tag_title);
            selectionIcon = (ImageView) itemView.findViewById(R.id.selection_icon);
        }
    }
}
