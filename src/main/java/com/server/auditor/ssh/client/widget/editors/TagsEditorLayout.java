/*
 * Edits the tags of a host through a chip text field and a chooser button. The chooser collects
 * the current chips, opens a tag picker screen on top of the form, and the picker's callbacks
 * rename, remove or replace the tags held in the shared HostEditModel. Reading the chips with
 * getTagsList also turns typed chips that lack a database id into stored tags, reusing an existing
 * tag with the same label or creating a new one. setHostEditModel and setFragmentManager must be
 * called before the chooser is used, since its callbacks and transaction read those fields.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.widget.TagChipsCompletionView;
import com.server.auditor.ssh.client.widget.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editmodel.HostEditModel;

import tagpicker.TagPickerFragment;

public class TagsEditorLayout extends LinearLayout {

    private final Context context;
    private AppCompatTextView hintTextView;
    private ImageButton chooserButton;
    private TagChipsCompletionView tagsView;
    private HostEditModel hostEditModel;
    private FragmentManager fragmentManager;

    public TagsEditorLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TagsEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TagsEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tags_editor_item_layout, this);
        chooserButton = rootLayout.findViewById(R.id.tag_chooser_image_button);
        hintTextView = rootLayout.findViewById(R.id.tag_hint_text_view);
        tagsView = rootLayout.findViewById(R.id.tags_chips_multi_auto_complete);

        // Starts with an empty suggestion list, so chips come only from typed text or
        // setDisplayedTags.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.tag_chip_item_layout, new ArrayList<>());
        tagsView.setAdapter(adapter);
        TagChooserClickListener tagChooserClickListener = new TagChooserClickListener();
        chooserButton.setOnClickListener(tagChooserClickListener);

        // Rejects duplicate chips; tapping a chip deletes it.
        tagsView.allowDuplicates(false);
        tagsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
    }

    private class TagChooserClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            openTagChooser();
        }
    }

    /**
     * Resolving the chips here may create tags in storage before the picker even opens, so the
     * picker sees them with real ids.
     */
    private void openTagChooser() {
        List<TagDBModel> selectedTags = getTagsList();
        TagPickerFragment dialog = new TagPickerFragment();
        dialog.setup(getOnChangeTagsListener(), selectedTags);
        fragmentManager.beginTransaction().replace(R.id.content_frame, dialog).addToBackStack(null).commit();
    }

    private TagPickerFragment.OnChangeTagsListener getOnChangeTagsListener() {
        return new TagPickerFragment.OnChangeTagsListener() {
            @Override
            public void onTagUpdated(TagDBModel updatedTag) {
                updateTag(updatedTag);
            }

            @Override
            public void onTagRemoved(TagDBModel removedTag) {
                removeTag(removedTag);
            }

            @Override
            public void onTagsSelected(List<TagDBModel> selectedTags) {
                setSelectedTags(selectedTags);
            }
        };
    }

    /**
     * Builds a filter on the host-tag join table, e.g. connection id 7 gives "host_id=7 AND
     * status!=2", then loads each joined tag by its local id and sorts the result by the tag's
     * natural order.
     */
    public static List<TagDBModel> getTagsForConnection(Connection connection) {
        String where = String.format(
                "%s=%s AND %s!=%s",
                "host_id",
                connection.getId(),
                "status",
                2);
        List<TagHostDBModel> connectionTagsJoin = AppComponent.getInstance().getTagHostDBAdapter().getItemList(where);
        List<TagDBModel> connectionTags = new ArrayList<>();

        for (TagHostDBModel connectionTagJoin : connectionTagsJoin) {
            TagDBModel tag = AppComponent.getInstance().getTagDBAdapter().getItemByLocalId(connectionTagJoin.getTagId());
            connectionTags.add(tag);
        }

        Collections.sort(connectionTags);
        return connectionTags;
    }

    /**
     * Matches by database id and copies only the new title, so list membership is unchanged.
     */
    private void updateTag(TagDBModel updatedTag) {
        for (TagDBModel tag : hostEditModel.tags) {
            if (tag.getIdInDatabase() == updatedTag.getIdInDatabase()) {
                tag.setTitle(updatedTag.getTitle());
            }
        }
    }

    /**
     * Removal relies on the tag model's equals to find the entry in the list.
     */
    private void removeTag(TagDBModel removedTag) {
        hostEditModel.tags.remove(removedTag);
    }

    /**
     * Keeps only tags the picker marked selected and replaces the model's list with them; the chip
     * field itself is not updated here.
     */
    private void setSelectedTags(List<TagDBModel> tags) {
        List<TagDBModel> selectedTags = new ArrayList<>();

        for (TagDBModel tag : tags) {
            if (tag.isSelected()) {
                selectedTags.add(tag);
            }
        }

        setTags(selectedTags);
    }


    public void setDisplayedTags(List<TagDBModel> tags) {
        // Works on a copy of the chip list, so removing chips doesn't change the list being
        // iterated.
        List<Object> temp = new ArrayList<>(tagsView.getObjects());

        for (Object obj : temp) {
            tagsView.removeObject(obj);
        }

        if (tags != null) {
            for (TagDBModel tagDBModel : tags) {
                // A tag that fails to be added is skipped and the remaining ones are still shown.
                try {
                    tagsView.addObject(tagDBModel);
                } catch (Exception ignore) {
                }
            }
        }
    }

    public List<TagDBModel> getTagsList() {
        // Turns any text still being typed into a chip so it is included in the result.
        tagsView.performCompletion();
        List<Object> tags = tagsView.getObjects();
        List<TagDBModel> tagList = new ArrayList<>();

        if (tags != null) {
            for (Object object : tags) {
                TagDBModel tag = (TagDBModel) object;

                // Chips titled "default_empty_tag" are left out of the result.
                if (!tag.getTitle().equals("default_empty_tag")) {
                    long id = tag.getIdInDatabase();

                    // An id of zero or less marks a chip typed by the user rather than loaded from
                    // storage; it is matched by label to an existing tag, or posted and then
                    // reloaded by the returned local id.
                    if (id <= 0) {
                        tag.setSelected(true);
                        TagDBModel existingTag = AppComponent.getInstance().getTagDBAdapter().getDBItemByLabel(tag.getTitle());

                        if (existingTag == null) {
                            long tagId = AppComponent.getInstance().getTagApiAdapter().postItem(tag);
                            tag = AppComponent.getInstance().getTagDBAdapter().getItemByLocalId(tagId);
                        } else {
                            tag = existingTag;
                        }
                    }

                    tagList.add(tag);
                }
            }
        }

        return tagList;
    }

    /**
     * Reads the chips without the storage lookups of getTagsList: no new tags are created, no
     * title is filtered, and non-tag objects are skipped.
     */
    public List<TagDBModel> getTagsListNew() {
        tagsView.performCompletion();
        List<Object> tags = tagsView.getObjects();
        List<TagDBModel> tagList = new ArrayList<>();

        for (Object object : tags) {
            if (object instanceof TagDBModel) {
                tagList.add((TagDBModel) object);
            }
        }

        return tagList;
    }

    /**
     * Replaces the shared model's list reference, so later picker callbacks edit this new list.
     */
    public void setTags(List<TagDBModel> tags) {
        hostEditModel.tags = tags;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        chooserButton.setEnabled(enabled);
        tagsView.setEnabled(enabled);
        hintTextView.setEnabled(enabled);
    }

    public void setHostEditModel(HostEditModel hostEditModel) {
        this.hostEditModel = hostEditModel;
    }
}
