/*
 * Hosts a host picker as a child fragment and passes it the configuration set here beforehand: the
 * back-toolbar flag, result callback, host models and snippet. When the picker's action mode
 * starts, it calls onConfirm, which adds a bottom bar holding the save button to the action
 * container. When action mode ends, onDismiss empties that container. The setters must run before
 * onViewCreated, because that is where their values are handed to the picker.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.BaseHostsFragment;

import app.mvp.CountProvider;

import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.List;

import snippets.ui.DialogCallback;

public class SnippetDefaultHostsFragment extends Fragment implements DialogCallback, CountProvider {

    private SnippetItem snippetItem;
    private ViewGroup actionContainer;
    private ViewGroup bottomContainer;
    /**
     * True shows a titled back toolbar here and clears the picker's action-mode menu; false hides
     * this toolbar and leaves the picker's menu in place.
     */
    private boolean showBackToolbar = false;
    private CreateSnippet.SnippetHostsCallback resultCallback;
    private List<SnippetHostDBModel> hostModels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snippet_default_hosts_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view);

        actionContainer = view.findViewById(R.id.snippet_action_container);
        // Inflated without attaching so it can be added later in onConfirm; its save button is
        // still handed to the picker right away, before the bar is visible.
        bottomContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.button_set_default_hosts_layout, actionContainer, false);

        SnippetHostPickerFragment fragment = new SnippetHostPickerFragment();
        fragment.setHideMenu(showBackToolbar);
        fragment.setSelectionMode(BaseHostsFragment.SelectionMode.PortForwarding);
        fragment.setHostModels(hostModels);
        // When no item is set, the picker builds new host links without a snippet id.
        if (snippetItem != null) {
            fragment.setSnippetItem(snippetItem);
        }
        fragment.setActionModeListener(this);
        fragment.setResultCallback(resultCallback);
        // The picker registers its save handler on this button immediately, so the bar must be
        // inflated before this call.
        fragment.setDefaultSaveButton(bottomContainer.findViewById(R.id.default_save_button));

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.snippet_host_picker_container, fragment)
                .commit();
    }

    private void setupToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (showBackToolbar) {
                toolbar.setTitle(getString(R.string.choose_target));
                toolbar.setNavigationIcon(R.drawable.ic_action_back_white_theme);
                toolbar.setNavigationOnClickListener(this::navigateBack);
                ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(getActivity(), R.attr.toolbarElementColor));
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int count() {
        // Returns a string resource id rather than a numeric count, the same title resource the
        // back toolbar uses.
        return R.string.choose_target;
    }

    public void setShowBackToolbar(boolean showBackToolbar) {
        this.showBackToolbar = showBackToolbar;
    }

    public void setResultCallback(CreateSnippet.SnippetHostsCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onConfirm() {
        // Adds the bar only when no view with that id is found, so once such a view is present,
        // further calls add nothing.
        if (actionContainer.findViewById(R.id.bottom_snippet_container) == null) {
            actionContainer.addView(bottomContainer);
        }
    }

    @Override
    public void onDismiss() {
        // Clears every child, the bar included, so a later onConfirm finds nothing and adds the
        // bar again.
        actionContainer.removeAllViews();
        if (actionContainer.getChildCount() > 0) {
            actionContainer.removeView(bottomContainer);
        }
    }

    private void navigateBack(View view) {
        // Hands off to the activity's back handling, so the toolbar arrow acts like the system
        // back button.
        requireActivity().onBackPressed();
    }

    public void setHostModels(List<SnippetHostDBModel> hostModels) {
        this.hostModels = hostModels;
    }

    public void setSnippetItem(SnippetItem snippetItem) {
        this.snippetItem = snippetItem;
    }
}
