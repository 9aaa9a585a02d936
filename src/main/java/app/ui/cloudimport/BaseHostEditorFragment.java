/*
 * Base fragment for the cloud import screen, where the user picks a parent group and tags, backed
 * by one HostEditModel that both editors share. onCreateView inflates the layout, wires both
 * editors to the model, then passes the view to the subclass's setupContent. onViewCreated then
 * pushes the model's group and tags into the editors, relying on onCreateView having found them
 * first.
 */
package app.ui.cloudimport;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.editors.ParentGroupEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import app.mvp.CountProvider;

import app.editmodel.HostEditModel;

import base.BaseFragment;

public abstract class BaseHostEditorFragment<T> extends BaseFragment implements CountProvider {

    protected String defaultGroupName;
    protected String defaultTagsName;

    private ParentGroupEditorLayout parentGroupEditor;
    private TagsEditorLayout tagsEditor;
    protected HostEditModel editModelHolder;

    /**
     * setupEditors reads the edit model's parent group, so a group must be in editModelHolder
     * before onCreateView runs for it to appear as the current group.
     */
    public BaseHostEditorFragment() {
        this.defaultGroupName = "Default group";
        this.defaultTagsName = "Default tags";
        this.editModelHolder = new HostEditModel();
    }

    private void setupEditors(View view) {
        parentGroupEditor = (ParentGroupEditorLayout) view.findViewById(
                R.id.parent_group_editor_layout
        );
        parentGroupEditor.setDependencies(getFragmentManager(), null, null);
        // Id 0 counts as no group: a group with idInDatabase 0 gives null, while one with id 7
        // gives 7.
        parentGroupEditor.setCurrentGroupId(this.editModelHolder.parentGroup == null ||
                this.editModelHolder.parentGroup.getIdInDatabase() == 0 ? null : this.editModelHolder.parentGroup.getIdInDatabase());
        tagsEditor = (TagsEditorLayout) view.findViewById(R.id.tags_editor_layout);
        tagsEditor.setFragmentManager(getFragmentManager());
        tagsEditor.setHostEditModel(editModelHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cloud_import_fragment, container, false);
        setupEditors(view);
        // setupContent runs after both editors are set up and receives the same inflated view, so
        // subclasses add their content into this layout.
        setupContent(inflater, view);

        return wrapView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentGroupEditor.setHostEditModel(editModelHolder);
        // With no parent group chosen the editor is left empty: setting it would clear the group
        // that the import set up for its hosts.
        if (editModelHolder.parentGroup != null) {
            parentGroupEditor.setParentGroup(editModelHolder.parentGroup);
        }
        tagsEditor.setDisplayedTags(editModelHolder.tags);
    }

    protected abstract void setupContent(LayoutInflater inflater, View view);

    protected void showProgress(boolean visible) {
        Activity hostActivity = getActivity();
        View progressView = hostActivity.findViewById(R.id.progress);
        // The progress view is looked up in the host activity, not this fragment's layout, so this
        // needs the fragment attached to an activity whose layout contains R.id.progress; GONE
        // also frees the space the view took.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
