/*
 * Shows the tags in a RecyclerView whose adapter gets the list from loadTags once, in
 * onCreateView. setup should come before the view is created, since loadTags reads the selected
 * list then; otherwise every tag starts unchecked. Selection changes from the adapter go straight
 * to the listener's onTagsSelected.
 */
package tagpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.TagAdapter;

/**
 * Lists every stored tag with a check mark on the ones the host has. Each toggle hands the whole
 * list (with its selected flags) to the editor.
 */
public class TagPickerFragment extends Fragment {

    public interface OnChangeTagsListener {
        void onTagUpdated(TagDBModel updatedTag);

        void onTagRemoved(TagDBModel removedTag);

        void onTagsSelected(List<TagDBModel> selectedTags);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<TagDBModel> tags);
    }

    private OnChangeTagsListener listener;
    /**
     * Empty by default, so loadTags marks nothing when setup was never called; setup keeps the
     * caller's list itself, not a copy.
     */
    private List<TagDBModel> selectedTags = new ArrayList<>();

    public void setup(OnChangeTagsListener listener, List<TagDBModel> selectedTags) {
        this.listener = listener;
        this.selectedTags = selectedTags;
    }

    /** All present tags, sorted; those the host has (same local id) are marked selected. */
    List<TagDBModel> loadTags() {
        // Flags are set on the returned model objects themselves, so the list handed to the
        // adapter carries them.
        List<TagDBModel> tags = AppComponent.getInstance().getTagDBAdapter().getItemListWhichNotDeleted();
        for (TagDBModel tag : tags) {
            boolean selected = false;
            // Matched by local database id with ==; the nested scan does tags × chosen
            // comparisons, e.g. 50 tags and 3 chosen make 150 checks.
            for (TagDBModel chosen : selectedTags) {
                if (chosen.getIdInDatabase() == tag.getIdInDatabase()) {
                    selected = true;
                }
            }
            tag.setSelected(selected);
        }
        // Sorted after the flags are set, by TagDBModel's natural order, so selected tags are not
        // grouped first.
        Collections.sort(tags);
        return tags;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tag_picker_layout, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.tags_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new TagAdapter(loadTags(), tags -> {
            // The listener is set only through setup; without it, toggles change the rows but
            // reach no one.
            if (listener != null) {
                listener.onTagsSelected(tags);
            }
        }));
        return view;
    }
}
