/*
 * Drives one pane of a file browser. It shows either a directory listing in a RecyclerView or, in
 * host-list mode, saved hosts and groups to pick from. Directory changes are asynchronous: a click
 * stores pendingPath and asks the session for its real current path. The listener installed in
 * setSftpSession then chains the replies (path, cd, path again, ls) on the UI thread until
 * setEntries redraws the list. Selection runs through a support ActionMode whose menu is rebuilt
 * for each selection, while transfers, renames and editing go to the TransferController set
 * through setTransferController.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filelist.ContextMenuHelper;
import filelist.FilesAdapter;

import app.database.BaseHostsFragment;
import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.ItemEventListener;
import app.database.PlaceholderContainer;
import app.database.SelectionListener;
import app.database.TypeSeven;
import app.database.TypeSix;
import app.database.TypeTag;

import app.ui.BaseFabFragment;
import app.util.ThemeUtils;

import s3.S3ClientHolder;

import dialogs.ProgressDialogBuilder;

import containers.ContainersLoader;
import containers.MultiTypeContainersAdapter;

import app.snippets.LineDividerDecoration;

import icons.OsIconProvider;

import sorting.SortType;

import dalvorio.HostListFragment;
import dalvorio.SftpHostPicker;

import filesystem.FileSystemEntry;

import loading.DialogHelper;
import loading.LoadingDialogFragment;

import types.HostType;

import viewholders.ConnectionViewHolder;

import snippets.ui.HostSelectionPath;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

import com.amazonaws.services.s3.model.StorageClass;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity;
import com.server.auditor.ssh.client.sftp.SftpMessageListener;
import com.server.auditor.ssh.client.sftp.SftpPathBar;
import com.server.auditor.ssh.client.sftp.SftpViewListener;
import com.server.auditor.ssh.client.sftp.TransferController;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as its own ActionMode callback and ContainersLoader callback, and is the item listener for
 * both file rows and host rows. The hostListMode flag decides whether an item event goes to the
 * file adapter or to connectionPresenter.
 */
public class SftpPaneFragment extends BaseFabFragment implements ActionMode.Callback,
        ItemEventListener, SftpMessageListener, ContainersLoader.ContainersCallback {

    /**
     * Backing list handed to FilesAdapter in setupFilesList. setEntries clears and refills this
     * same instance rather than replacing it, so the adapter keeps showing the current listing.
     */
    private List<FileSystemEntry> entries = new ArrayList<>();
    private RecyclerView filesRecyclerView;
    private FilesAdapter filesAdapter;
    private ContextMenuHelper contextMenuHelper;
    /**
     * Absolute path last reported in onPath. Menu actions join it with File.separator and an entry
     * name, so "/srv" plus "a b" gives "/srv/a b" before any escaping.
     */
    private String currentPath = "";
    /**
     * Null until setSftpSession runs and again after clearSftpSession. onSwipeRefresh, onResume
     * and setSortMode skip their ls while it is null, but most other handlers use it without a
     * check.
     */
    private BaseSftpManager sftpSession;
    private String homePath;
    private ActionMode actionMode;
    /**
     * True from onCreateActionMode to onDestroyActionMode. While it is true, a tap on a row
     * toggles selection instead of opening the entry.
     */
    private boolean actionModeActive;
    /**
     * Set when a long press starts the action mode, so the toggle in that same gesture cannot
     * finish the mode. The next toggle or tap clears it.
     */
    private boolean selectionStarting;
    /**
     * Order and hidden-file filter passed to every ls call. It is replaced from the
     * "show_hidden_settings" preference when the view is created (true or absent gives Abc_show,
     * false gives Abc_hide) and by setSortMode.
     */
    private SortType sortMode = SortType.Abc_show;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private ImageView actionMenuHeaderButton;
    /**
     * Name to cd into once the next real-path reply arrives. onPath consumes it once and clears it
     * before the cd, so null means that reply should list the directory instead. ".." is stored
     * here to move to the parent.
     */
    private String pendingPath;
    /**
     * Set from outside through setPutAllowed. For non-S3 sessions it must be true, with exactly
     * one entry selected, for the script and put-path menu items to show.
     */
    private boolean putAllowed;

    /**
     * Spinner shown while a directory change, delete or mkdir is in flight. It is dismissed by
     * onLs, by a failed cd, or by handleError when a message arrives.
     */
    private final LoadingDialogFragment progressDialog = new LoadingDialogFragment();

    private SftpPathBar pathView;

    private HostSelectionPath connectionPicker;


    /**
     * Entries chosen for the last send. They are kept so onGetRequestFinished can resend them
     * while the controller still has a queued send. They are cleared after a successful put, or
     * after a download when no send is queued.
     */
    private final List<FileSystemEntry> pendingTransferEntries = new ArrayList<>();

    private View hostPickerContainer;
    private View topPickerView;
    private View bottomPathLayout;
    
    private View hostSelectionLayout;
    private RecyclerView hostsList;
    private MultiTypeContainersAdapter hostsAdapter;
    
    private SftpHostPicker hostPicker;
    private HostListFragment.HostChosenListener hostChosenListener;

    private TransferController transferController;
    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the fragment starts. Every picker result comes back through onPickerResult.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Opens the picker activity with action "localFromMainScreen". The chosen host returns through
     * onPickerResult.
     */
    private void openLocalPicker() {
        Intent localPickerIntent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        localPickerIntent.setAction("localFromMainScreen");
        pickerLauncher.launch(localPickerIntent);
    }

    /**
     * Same launch as openLocalPicker, but with action "s3FromMainScreen".
     */
    private void openS3Picker() {
        Intent s3PickerIntent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        s3PickerIntent.setAction("s3FromMainScreen");
        pickerLauncher.launch(s3PickerIntent);
    }

    /**
     * Each menu helper from here down looks up one item by id and changes it only if the menu
     * contains it. A menu without that item is left as it is.
     */
    private void setStorageClassVisible(@NonNull Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.change_storage_class);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    private void setCopyPathVisible(@NonNull Menu menu, boolean visible) {
        MenuItem copyPathItem = menu.findItem(R.id.copy_path);
        if (copyPathItem != null) {
            copyPathItem.setVisible(visible);
        }
    }

    private void setEditInTerminalVisible(@NonNull Menu menu, boolean visible) {
        MenuItem editInTerminal = menu.findItem(R.id.edit_in_terminal);
        if (editInTerminal != null) {
            editInTerminal.setVisible(visible);
        }
    }

    /**
     * Retitles the item to "Edit with " plus the stored editor name, so a name "foo" gives "Edit
     * with foo". The title is set even when the item is being hidden.
     */
    private void setEditWith1stEditorVisible(@NonNull Menu menu, boolean visible, String editor) {
        MenuItem editWith1stEditorItem = menu.findItem(R.id.edit_with_1st_editor);
        if (editWith1stEditorItem != null) {
            editWith1stEditorItem.setTitle("Edit with " + editor);
            editWith1stEditorItem.setVisible(visible);
        }
    }

    private void setPermissionVisible(@NonNull Menu menu, boolean visible) {
        MenuItem permissionItem = menu.findItem(R.id.permission);
        if (permissionItem != null) {
            permissionItem.setVisible(visible);
        }
    }

    private void setPutPathVisible(@NonNull Menu menu, boolean visible) {
        MenuItem putPathItem = menu.findItem(R.id.put_path);
        if (putPathItem != null) {
            putPathItem.setVisible(visible);
        }
    }

    private void setRenameVisible(@NonNull Menu menu, boolean visible) {
        MenuItem renamePathItem = menu.findItem(R.id.rename);
        if (renamePathItem != null) {
            renamePathItem.setVisible(visible);
        }
    }

    private void setScriptPathVisible(@NonNull Menu menu, boolean visible) {
        MenuItem scriptPathItem = menu.findItem(R.id.script_path);
        if (scriptPathItem != null) {
            scriptPathItem.setVisible(visible);
        }
    }

    private void setEditWith2ndEditorVisible(@NonNull Menu menu, boolean visible, String editor) {
        MenuItem editWith2ndEditor = menu.findItem(R.id.edit_with_2nd_editor);
        if (editWith2ndEditor != null) {
            editWith2ndEditor.setTitle("Edit with " + editor);
            editWith2ndEditor.setVisible(visible);
        }
    }

    /**
     * Dialog kept apart from progressDialog and reused across transfers: showTransferDialog
     * replaces its arguments each time.
     */
    private final LoadingDialogFragment transferDialog = new LoadingDialogFragment();

    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Set by activity results with request code 457. onResume consumes it with one relist.
     */
    private boolean needsRefresh = false;
    /**
     * When true, the pane shows the saved-host list instead of files, and clicks and long presses
     * go to connectionPresenter.
     */
    private boolean hostListMode = false;
    
    /**
     * Stores the mode before the helpers run, so onCreateView can reapply it if the fragment is
     * not yet added and the helpers return early.
     */
    public void setHostListMode(boolean hostListMode) {
        this.hostListMode = hostListMode;
        if (hostListMode) {
            showHostList();
        } else {
            hideHostList();
        }
    }

    /**
     * Hides the three browser views and shows the host-selection layout. A fresh empty adapter is
     * built on every call, and reloadAll fills it later through onContainersLoaded. hostsList is
     * used without a null check, so this needs onCreateView to have run.
     */
    private void showHostList() {
        if (!isAdded()) return;
        
        if (hostPickerContainer != null) {
            hostPickerContainer.setVisibility(View.GONE);
        }
        if (topPickerView != null) {
            topPickerView.setVisibility(View.GONE);
        }
        if (bottomPathLayout != null) {
            bottomPathLayout.setVisibility(View.GONE);
        }

        if (hostSelectionLayout != null) {
            hostSelectionLayout.setVisibility(View.VISIBLE);
        }

        hostsAdapter = new MultiTypeContainersAdapter(new ArrayList<>(), this);
        
        hostsList.setLayoutManager(new LinearLayoutManager(requireContext()));

        hostsList.setAdapter(hostsAdapter);
        connectionPresenter.reloadAll();
    }

    /**
     * Reverses showHostList by restoring the browser views and hiding the host layout. The hosts
     * adapter is left as it is.
     */
    private void hideHostList() {
        if (!isAdded()) return;
        
        if (hostPickerContainer != null) {
            hostPickerContainer.setVisibility(View.VISIBLE);
        }
        if (topPickerView != null) {
            topPickerView.setVisibility(View.VISIBLE);
        }
        if (bottomPathLayout != null) {
            bottomPathLayout.setVisibility(View.VISIBLE);
        }
        if (hostSelectionLayout != null) {
            hostSelectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each result code to the extra holding the chosen Host: 1000 reads
     * "selected_local_host", 1001 "selected_remote_host" and 1002 "selected_aws_host". Any other
     * code, a null Intent or a missing extra is ignored, and every found host goes through
     * onHostSelected.
     */
    private void onPickerResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();

        if (data == null) return;

        switch (resultCode) {
            case 1000:
                Host localHost = data.getParcelableExtra("selected_local_host");
                if (localHost != null) {
                    onHostSelected(localHost);
                }
                break;
            case 1001:
                Host remoteHost = data.getParcelableExtra("selected_remote_host");
                if (remoteHost != null) {
                    onHostSelected(remoteHost);
                }
                break;
            case 1002:
                Host s3Host = data.getParcelableExtra("selected_aws_host");
                if (s3Host != null) {
                    onHostSelected(s3Host);
                }
                break;
        }
    }

    /**
     * Goes up one level only when the first row is ".." and is a directory or symlink. Storing
     * ".." and asking for the real path makes onPath cd to the path plus "/..", for example
     * "/home/u/..". It returns false when there is no such parent row, so the caller handles back
     * itself.
     */
    protected boolean onBackNavigation() {
        if (filesAdapter != null && entries.size() > 0) {
            FileSystemEntry entry = entries.get(0);
            if (entry != null && entry.getName().equals("..")) {
                if (entry.isDirectory() || entry.isSymlink()) {
                    pendingPath = entry.getName();
                    sftpSession.getRealCurrentPath();
                    contextMenuHelper.refresh();
                    finishActionModeAndRefresh();
                    filesAdapter.notifyDataSetChanged();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears only the stored path and the path bar text. The session's own path is not changed.
     */
    public void resetPath() {
        currentPath = "";
        pathView.setPath(currentPath);
    }
    /**
     * Same steps as onBackNavigation, but they run only when the isTablet resource is false. On
     * tablets this always returns false.
     */
    protected boolean onBackNavigationTablet() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            if (filesAdapter != null && entries.size() > 0) {
                FileSystemEntry entry = entries.get(0);
                if (entry != null && entry.getName().equals("..")) {
                    if (entry.isDirectory() || entry.isSymlink()) {
                        pendingPath = entry.getName();
                        sftpSession.getRealCurrentPath();
                        contextMenuHelper.refresh();
                        finishActionModeAndRefresh();
                        filesAdapter.notifyDataSetChanged();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ends the mode if one exists, drops any selection and refreshes the header helper. Each part
     * is null-checked, so this may run before the view or the helper exist.
     */
    public void finishActionModeAndRefresh() {
        if (actionMode != null) {
            actionMode.finish();
        }
        if (filesAdapter != null && filesAdapter.getSelectedCount() > 0) {
            filesAdapter.clearSelection();
        }
        if (contextMenuHelper != null) {
            contextMenuHelper.refresh();
        }
    }

    /**
     * Selection by long press or drag. The ".." row is never selected and gives false. The first
     * selection starts the support action mode with this fragment as callback. In host-list mode
     * the position goes to connectionPresenter instead, yet the return value still comes from the
     * file adapter's row name.
     */
    @Override
    public boolean onItemDrag(int position, Point point, SelectionListener selectionListener) {
        FileSystemEntry entry = filesAdapter.getItem(position);
        boolean isDirectory = entry.getName().equals("..");
        
        if (hostListMode) {
            connectionPresenter.onItemLongClick(position);
        } else {
            if (!isDirectory) {
                // The same 300 ms is set on the adapter and passed to the row's listener, so both
                // animate the selection change together.
                int duration = 300;

                filesAdapter.setAnimationDuration(duration);

                if (!actionModeActive) {
                    selectionStarting = true;
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    actionMode = activity.startSupportActionMode(this);
                }

                filesAdapter.toggleSelection(position);
                selectionListener.onSelectionChanged(filesAdapter.isSelected(position), duration);

                // An empty selection ends the mode unless the mode was just started. Otherwise the
                // mode is invalidated, which reruns onPrepareActionMode so the menu matches the
                // new count.
                if (filesAdapter.getSelectedCount() == 0 && !selectionStarting) {
                    actionMode.finish();
                } else {
                    actionMode.invalidate();
                    selectionStarting = false;
                }
                contextMenuHelper.refresh();
            }
        }

        return !isDirectory;
    }

    /**
     * A long press reuses the drag path with a null point. In host-list mode it returns false and
     * handles nothing.
     */
    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        if (!hostListMode) {
            return onItemDrag(position, null, selectionListener);
        }
        return false;
    }

    /**
     * While the mode is active, a tap toggles selection and an empty selection ends the mode; the
     * parent row is only redrawn. Otherwise a directory or symlink starts the path chain: the name
     * goes into pendingPath and the spinner shows, and onPath later cds to currentPath plus the
     * name. A file goes to TransferController.openFile.
     */
    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        if (hostListMode) {
            connectionPresenter.onItemClick(position);
        } else {
            if (actionModeActive) {
                selectionStarting = false;
                if (!isParentEntry(position)) {
                    filesAdapter.toggleSelection(position);
                    int duration = 300;
                    selectionListener.onSelectionChanged(filesAdapter.isSelected(position), duration);

                    if (filesAdapter.getSelectedCount() == 0) {
                        actionMode.finish();
                    } else {
                        actionMode.invalidate();
                    }
                } else {
                    filesAdapter.notifyItemChanged(position);
                }
            } else {
                // Zero duration, so the redraw after navigation is not animated.
                filesAdapter.setAnimationDuration(0);
                FileSystemEntry entry = filesAdapter.getItem(position);
                if (entry.isDirectory() || entry.isSymlink()) {
                    pendingPath = entry.getName();
                    progressDialog.show(getChildFragmentManager());
                    sftpSession.getRealCurrentPath();

                } else {
                    transferController.openFile(this, entry);
                }
                contextMenuHelper.refresh();
                filesAdapter.clearSelection();
                filesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True only for row 0 when that row is named "..".
     */
    private boolean isParentEntry(int position) {
        return position == 0 && filesAdapter.getItem(position).getName().equals("..");
    }

    /**
     * Copies the selected items into pendingTransferEntries before sending, so a later download
     * completion can resend the same set.
     */
    private void sendSelectedEntries() {
        List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
        List<FileSystemEntry> selectedEntries = new ArrayList<>();
        for (Integer index : selectedEntriesIndexes) {
            selectedEntries.add(filesAdapter.getItem(index));
        }
        pendingTransferEntries.clear();
        pendingTransferEntries.addAll(selectedEntries);
        transferController.sendEntries(this, selectedEntries);
        finishActionModeAndRefresh();
    }

    /**
     * Uses only the first selected entry. With currentPath "/tmp" and name "my file" the escaped
     * path is "/tmp/my\ file".
     */
    private void editSelectedInTerminal() {
        List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
        String name = filesAdapter.getItem(selectedEntriesIndexes.get(0)).getName();
        String path = escapeSpaces(currentPath.concat(File.separator).concat(name));
        transferController.editInTerminal(this, path);
        finishActionModeAndRefresh();
    }

    /**
     * Handles a choice from the contextual menu. The first selected entry is the target of every
     * single-item action, and editors holds the two most recent editor names. With nothing
     * selected, no case runs but the mode is still finished. An unknown id returns false and
     * leaves the mode open.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
        if (selectedEntriesIndexes.size() > 0) {
            FileSystemEntry entry = filesAdapter.getItem(selectedEntriesIndexes.get(0));
            String[] editors = getLastEditors(getActivity());
            switch (item.getItemId()) {
                // Builds the same list as sendSelectedEntries, but calls prepareSending first and
                // relies on mode.finish below rather than finishActionModeAndRefresh.
                case R.id.send: {
                    transferController.prepareSending(this);
                    List<FileSystemEntry> sendEntries = new ArrayList<>();
                    for (Integer index : selectedEntriesIndexes) {
                        sendEntries.add(filesAdapter.getItem(index));
                    }
                    pendingTransferEntries.clear();
                    pendingTransferEntries.addAll(sendEntries);
                    transferController.sendEntries(this, sendEntries);
                    break;
                }
                case R.id.delete:
                    dialogHelper.showDeleteDialog(requireContext(),
                            (dialog, which) -> deleteSelected(selectedEntriesIndexes, dialog, which),
                            selectedEntriesIndexes.size());
                    break;
                case R.id.put_path:
                    String putPath = entry.getName();
                    // The escaped absolute path is put directly, with no dialog. For example
                    // "/srv" and "x y" give "/srv/x\ y".
                    String file = escapeSpaces(currentPath.concat(File.separator).concat(putPath));
                    putPath(file);
                    break;
                case R.id.rename:
                    transferController.rename(this, entry.getName());
                    break;
                case R.id.permission:
                    // With more than one entry selected, this returns true before mode.finish, so
                    // the mode stays open.
                    if (selectedEntriesIndexes.size() != 1) {
                        return true;
                    }
                    if (entry != null) {
                        transferController.showPermissions(this, entry);
                    }
                    break;
                case R.id.change_storage_class:
                    if (entry != null) {
                        // The current storage class is read first, and the change dialog is built
                        // from it. A confirmed change relists on the UI thread and shows the
                        // refresh spinner. A failed read shows a toast instead.
                        getSftpSession().getStorageClass(entry.getName(), new BaseSftpManager.StorageClassCallback() {
                            @Override
                            public void onResult(StorageClass storageClass) {

                                dialogHelper.showStorageClassDialog(SftpPaneFragment.this,
                                        (dialog, which) -> onStorageClassConfirmed(dialog,
                                                which),
                                        getSftpSession(), entry,
                                        storageClass);
                            }

                            private void onStorageClassConfirmed(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sftpSession.ls(sortMode);
                                            swipeRefreshLayout.setRefreshing(true);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(getActivity(),
                                        "Could't change storage class",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                // Unlike put_path, this opens the editable script dialog, so the escaped path can
                // be changed before it is put.
                case R.id.script_path:
                    String scriptPath = entry.getName();
                    String script = escapeSpaces(currentPath.concat(File.separator).concat(scriptPath));
                    showScriptDialog(script);
                    break;
                case R.id.copy_path:
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied path is not escaped: "/tmp" and "a b" copy as "/tmp/a b".
                    ClipData clip = ClipData.newPlainText("Copied Text", currentPath + File.separator + entry.getName());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.copy_finished, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.edit_in_terminal:
                    String editInTerminal = entry.getName();
                    String editInTermianlPath = escapeSpaces(currentPath.concat(File.separator).concat(editInTerminal));
                    transferController.editInTerminal(this, editInTermianlPath);
                    break;
                case R.id.edit_with_1st_editor:
                    String editWith1st = entry.getName();
                    String editWith1stPath = escapeSpaces(currentPath.concat(File.separator).concat(editWith1st));
                    // The first editor item uses the most recent editor, and the second item uses
                    // the one before it.
                    String editorToUse1st = editors[0];
                    transferController.editWith(this, editWith1stPath, editorToUse1st);
                    break;
                case R.id.edit_with_2nd_editor:
                    String editWith2nd = entry.getName();
                    String editWith2ndPath = escapeSpaces(currentPath.concat(File.separator).concat(editWith2nd));
                    String editorToUse2nd = editors[1];
                    transferController.editWith(this, editWith2ndPath, editorToUse2nd);
                    break;

                default:
                    return false;
            }
        }
        mode.finish();
        return true;
    }

    /**
     * Runs from the delete confirmation. The positions captured when the dialog opened are
     * resolved to entries only now. The spinner stays up until the rm reply reaches handleError.
     */
    private void deleteSelected(List<Integer> selectedEntriesIndexes, DialogInterface dialog,
                                int which) {
        if (!isAdded()) return;
        
        progressDialog.show(getChildFragmentManager());
        List<FileSystemEntry> entries = new ArrayList<>();
        for (Integer index : selectedEntriesIndexes) {
            FileSystemEntry entry = filesAdapter.getItem(index);
            entries.add(entry);
        }
        sftpSession.rm(entries);
    }

    /**
     * Reads two names from the private "sharedPreferenceSftpEditorsRate" file and always returns
     * two elements: index 0 is "lastEditor" and index 1 is "lastButOne". A missing key yields an
     * empty string, which hides the matching edit item in onPrepareActionMode.
     */
    private String[] getLastEditors(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "sharedPreferenceSftpEditorsRate", Context.MODE_PRIVATE);
        String lastEditor = preferences.getString("lastEditor", "");
        String lastButOne = preferences.getString("lastButOne", "");
        return new String[]{lastEditor, lastButOne};
    }

    /**
     * Request code 457 only flags a relist for onResume. Request code 9583 forwards the Host found
     * under "host", else "bucket", else "local_storage", checked in that order, to
     * hostChosenListener. Unlike onHostSelected, this path neither leaves host-list mode nor
     * updates the picker header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 457)
        {
            needsRefresh = true;
        } else if (requestCode == 9583) {
            if (data != null && data.hasExtra("host")) {
                // Host selected
                if (hostChosenListener != null) {
                    Host remoteHost = data.getParcelableExtra("host");
                    hostChosenListener.onHostChosen(remoteHost);
                }
            } else if (data != null && data.hasExtra("bucket")) {
                // Bucket selected
                if (hostChosenListener != null) {
                    Host awsHost = data.getParcelableExtra("bucket");
                    hostChosenListener.onHostChosen(awsHost);
                }
            } else if (data != null && data.hasExtra("local_storage")) {
                // Local storage selected
                if (hostChosenListener != null) {
                    Host localHost = data.getParcelableExtra("local_storage");
                    hostChosenListener.onHostChosen(localHost);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before any view or action mode exists, because both onCreateActionMode and
        // onPrepareActionMode branch on it.
        isTablet = requireContext().getResources().getBoolean(R.bool.isTablet);

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);

    }

    /**
     * On tablets, no menu is inflated and nothing is adjusted. On phones the contextual menu is
     * inflated, Send is disabled and tinted when the controller reports it unavailable, the tab
     * colours are set, and the bar is moved. A failed move is printed and does not stop the mode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance()
                .reportScreenOpened(AnalyticsConstants.ScreenName.SFTP);
        actionModeActive = true;
        if (!isTablet) {
            mode.getMenuInflater().inflate(R.menu.sftp_contextual_menu, menu);

            if (!transferController.isSendAvailable()) {
                MenuItem sendAction = menu.findItem(R.id.send);
                if (sendAction != null) {
                    sendAction.setEnabled(false);
                    ThemeUtils.tintDisabledItem(sendAction);
                }
            }
            ((TabLayout) requireActivity().findViewById(R.id.tabLayout))
                    .setSelectedTabIndicatorColor(ThemeUtils.getThemeAttrData(getActivity(), R.attr.accentUIColor));
            ((TabLayout) requireActivity().findViewById(R.id.tabLayout))
                    .setTabTextColors(ThemeUtils.getThemeAttrData(getActivity(), R.attr.tabLayoutInactiveTitleColor),
                            ThemeUtils.getThemeAttrData(getActivity(), R.attr.accentUIColor));

            try {
                fixContextualActionBarPosition(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // Stretches the contextual action bar to the toolbar's width and pins it to the top right.
    private void fixContextualActionBarPosition(ActionMode mode) throws Exception {
        // The mode must be a StandaloneActionMode, and its private context view is read by
        // reflection. A failed cast, field lookup or access is thrown to onCreateActionMode.
        StandaloneActionMode sMode = (StandaloneActionMode) mode;

        Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
        field.setAccessible(true);
        View mContextView = (View) field.get(sMode);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContextView.getLayoutParams();
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        params.width = toolbar.getWidth();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        mContextView.setLayoutParams(params);
    }

    /**
     * Views are looked up first and hostListMode is applied only after them, so the show and hide
     * helpers find their targets. The file list, swipe refresh and sort mode are set up last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.sftp_file_system_fragment, container, false);
        
        hostPickerContainer = contentView.findViewById(R.id.host_picker_container);
        topPickerView = contentView.findViewById(R.id.top_picker_view);
        bottomPathLayout = contentView.findViewById(R.id.bottom_path_layout);

        hostSelectionLayout = contentView.findViewById(R.id.host_selection_layout);
        hostsList = contentView.findViewById(R.id.hosts_list);
        
        setupConnectionPicker(contentView);
        
        // The picker is given the listener value this field holds now, so setHostSelectionListener
        // should run before the view is created.
        hostPicker = new SftpHostPicker(requireContext(), requireActivity().getSupportFragmentManager(),
                R.id.content_frame, BaseHostsFragment.SelectionMode.SFTP, hostChosenListener);
        hostPicker.inflateInto(contentView.findViewById(R.id.host_picker_root));
        
        if (hostListMode) {
            showHostList();
        } else {
            hideHostList();
        }
        
        contentView.findViewById(R.id.sftp_host_info).setOnClickListener(this::onHostInfoClick);
        
        pathView = new SftpPathBar(requireContext(), this);
        pathView.attachTo(contentView.findViewById(R.id.sftp_path_root));
        
        
        setupFilesList(contentView);
        setupSwipeRefresh(contentView);
        loadShowHiddenSetting();

        return contentView;

    }

    /**
     * Set from the isTablet resource in onCreate. When it is true, the contextual menu is neither
     * inflated nor filled.
     */
    boolean isTablet = false;

    /**
     * The adapter wraps the same entries list that setEntries refills.
     */
    private void setupFilesList(View contentView) {
        filesAdapter = new FilesAdapter(getActivity(), entries, this);
        filesRecyclerView = contentView.findViewById(R.id.sftp_recyclerView);
        filesRecyclerView.setAdapter(filesAdapter);
        filesRecyclerView.addItemDecoration(new LineDividerDecoration(getContext()));
        filesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupConnectionPicker(View contentView) {
        connectionPicker = new HostSelectionPath(getActivity(),
                contentView.findViewById(R.id.connection_items_list),
                this::onConnectionItemClick, AppComponent.getInstance()
                .getGroupDBAdapter());
    }

    /**
     * Only the file RecyclerView starts the pull gesture, and a pull relists through
     * onSwipeRefresh.
     */
    private void setupSwipeRefresh(View contentView) {
        swipeRefreshLayout = contentView.findViewById(R.id.swipeRefreshLayoutSftp);
        SwipeRefreshStyler.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.sftp_recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
    }

    private void loadShowHiddenSetting() {
        if (AppSettings.getInstance().getPreferences().getBoolean("show_hidden_settings", true)) {
            sortMode = SortType.Abc_show;
        } else {
            sortMode = SortType.Abc_hide;
        }
    }

    private void onHostInfoClick(View view) {
        openConnectionPicker();
    }

    /**
     * The tapped breadcrumb row carries a database id in its holder. An id of -1 reloads every
     * container and selects group -1. Any other id filters the host list to that group.
     */
    private void onConnectionItemClick(View view) {
        ConnectionViewHolder holder = (ConnectionViewHolder) view.getTag();
        long id = holder.idInDatabase;
        if (id == -1) {
            connectionPresenter.reloadAll();
            connectionPicker.setSelectedGroup(-1L);
        } else {
            connectionPresenter.filterByGroup(id);
        }
    }

    /**
     * Does nothing until a session and sort mode exist. The spinner this gesture starts is cleared
     * in onLs.
     */
    private void onSwipeRefresh() {
        if (sftpSession == null || sortMode == null) {
            return;
        }

        sftpSession.ls(sortMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filesAdapter != null) {
            filesAdapter.release();
        }

    }

    /**
     * Clears the flag first so later taps open entries. It then tells the header helper, drops any
     * leftover selection and reapplies the tab colours set in onCreateActionMode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;

        contextMenuHelper.onActionModeDestroyed();

        if (filesAdapter.getSelectedCount() > 0) {
            filesAdapter.clearSelection();
            filesAdapter.notifyDataSetChanged();
        }
        ((TabLayout) requireActivity().findViewById(R.id.tabLayout))
                .setSelectedTabIndicatorColor(ThemeUtils.getThemeAttrData(getActivity(), R.attr.accentUIColor));
        ((TabLayout) requireActivity().findViewById(R.id.tabLayout))
                .setTabTextColors(ThemeUtils.getThemeAttrData(getActivity(), R.attr.tabLayoutInactiveTitleColor),
                        ThemeUtils.getThemeAttrData(getActivity(), R.attr.accentUIColor));
    }

    /**
     * Rebuilds the menu for the current selection. The title comes from the d_selected string with
     * the count. Sessions with id 0 show rename instead of permissions, and local-host sessions
     * hide the editor items.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        int count = filesAdapter.getSelectedCount();

        List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
        // Stays true unless exactly one entry is selected, so with two files selected the editor
        // items are hidden. For a single entry, only isDirectory counts, so a symlink counts as a
        // file.
        boolean isFolder = true;
        if (selectedEntriesIndexes.size() == 1) {
            isFolder = filesAdapter.getItem(selectedEntriesIndexes.get(0)).isDirectory();
        }
        contextMenuHelper.setSelectedCount(count);
        mode.setTitle(getString(R.string.d_selected, count));
        if (!isTablet) {
            String[] editors = getLastEditors(requireActivity());
            String lastEditor = editors[0];
            String lastButOne = editors[1];

            boolean singleSelected = count == 1;
            // False when the session has no connection, so connectionless sessions keep the editor
            // items.
            boolean localHost = sftpSession.getSshConnection() != null && sftpSession.getSshConnection().getHostType() == HostType.local;
            if (sftpSession.getId() != 0) {
                setPermissionVisible(menu, singleSelected);
                setRenameVisible(menu, false);
            } else {
                setPermissionVisible(menu, false);
                setRenameVisible(menu, singleSelected);
            }

            // Runs after the session-id check, so for S3 the rename choice here replaces the
            // earlier one. Rename then shows only for a single non-directory, and the editor,
            // script and put items are hidden.
            if (sftpSession instanceof S3ClientHolder) {
                setStorageClassVisible(menu, singleSelected);
                setEditInTerminalVisible(menu, false);
                setEditWith1stEditorVisible(menu, false, lastEditor);
                setEditWith2ndEditorVisible(menu, false, lastButOne);
                setScriptPathVisible(menu, false);
                setPutPathVisible(menu, false);
                setRenameVisible(menu, !isFolder);
            } else {
                setStorageClassVisible(menu, false);
                setEditInTerminalVisible(menu, !isFolder && !localHost);
                setEditWith1stEditorVisible(menu, !isFolder && !localHost && !TextUtils.isEmpty(lastEditor), lastEditor);
                setEditWith2ndEditorVisible(menu, !isFolder && !localHost && !TextUtils.isEmpty(lastButOne), lastButOne);

                // Both need a single selection and putAllowed.
                setScriptPathVisible(menu, singleSelected && putAllowed);
                setPutPathVisible(menu, singleSelected && putAllowed);
            }

            setCopyPathVisible(menu, singleSelected);

            ThemeUtils.tintMenu(menu);
        }
        return true;
    }

    /**
     * Consumes needsRefresh with one ls. Hosts are reloaded on every resume while host-list mode
     * is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            if (sftpSession != null && sortMode != null) {
                sftpSession.ls(sortMode);
            }
        }
        
        if (hostListMode) {
            connectionPresenter.reloadAll();
        }

    }

    /**
     * Ends any action mode and selection before the fragment stops.
     */
    @Override
    public void onStop() {
        finishActionModeAndRefresh();
        super.onStop();
    }

    /**
     * A path from the path bar is passed straight to cd. The chain then continues in
     * onCdRequestFinished.
     */
    @Override
    public void onMessage(String path) {
        sftpSession.cd(path);
    }

    /**
     * After this, refreshes and sort changes skip their ls until a new session is set.
     */
    public void clearSftpSession() {
        sftpSession = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void hideHostPickerList() {
        if (hostPicker != null) {
            hostPicker.hideHostList();
        }
    }

    /**
     * hideHostList() returning true means this back press closed the host list, so the answer is
     * false. Otherwise the answer is true only when onBackNavigationTablet did not go up a level.
     * A missing picker gives false.
     */
    public boolean canGoBackInHostPicker() {
        return hostPicker != null && !hostPicker.hideHostList() && !onBackNavigationTablet();
    }

    /**
     * Same shape as canGoBackInHostPicker, but uses onBackNavigation, which goes up on tablets
     * too.
     */
    public boolean canGoBackInPath() {
        return hostPicker != null && !hostPicker.hideHostList() && !onBackNavigation();
    }

    /**
     * Every character other than letters, digits, '_', '.', '/' and '-' is escaped with a
     * backslash, so "a b c" becomes "a\ b\ c".
     */
    private String escapeSpaces(String path) {
        return path.replaceAll("([^A-Za-z0-9_./-])", "\\\\$1");
    }

    /**
     * Listener given to the header context menu. Each callback runs a fixed action on the current
     * selection: onRefreshStarted edits in terminal, onNavigationEnded sends, onPathError asks for
     * a new folder name under path, onLoadStarted confirms deletion, onSelectionCleared shows
     * permissions, onSortChanged relists, onPathChanged opens the script dialog and onNameChanged
     * puts a path.
     */
    private SftpViewListener createFolderDialogListener() {
        return new SftpViewListener() {

            @Override
            public void onRefreshStarted() {
                editSelectedInTerminal();
            }

            @Override
            public void onNavigationEnded() {
                sendSelectedEntries();
            }

            @Override
            public void onPathError(String path) {
                View dialogView = View.inflate(getActivity(), R.layout.edit_text_dialog, null);
                EditText editText = dialogView.findViewById(R.id.editTextDialog);
                editText.setHint(R.string.folder_name_hint);

                AlertDialog dialog = dialogHelper.createEditTextDialog(getActivity(), dialogView);
                // The button listener is set only once the dialog is shown, because AlertDialog
                // creates its buttons when it is shown.
                dialog.setOnShowListener(di -> onDialogShown(dialog, editText, path, di));
                dialog.show();
            }

            private void onDialogShown(AlertDialog alertDialog, EditText editText, String path,
                                        DialogInterface d) {
                setupDialogButton(alertDialog, editText, path);
            }

            private void setupDialogButton(AlertDialog alertDialog, EditText editText,
                                            String path) {
                // -1 is DialogInterface.BUTTON_POSITIVE. Replacing its listener means an empty
                // name sets an error on the field and the dialog stays open.
                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(editText.getText())) {
                            editText.setError(getString(R.string.sftp_error_dialog_empty_folder_name));
                        } else {
                            createFolder(editText, path);
                            alertDialog.dismiss();
                        }
                    }
                });
            }

            // Creates the folder at path plus the name, so "/srv" and "logs" give "/srv/logs". For
            // non-local hosts the spinner then shows until the mkdir reply reaches handleError. If
            // the fragment was detached meanwhile, the request is still sent but no spinner is
            // shown.
            private void createFolder(EditText editText, String path) {
                String defaultFolder = getString(R.string.sftp_default_folder_name);

                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    defaultFolder = editText.getText().toString();
                }

                sftpSession.mkDir(path.concat(File.separator).concat(defaultFolder));
                if (!isAdded()) {
                    return;
                }
                if (sftpSession.getSshConnection() == null || sftpSession.getSshConnection().getHostType() != HostType.local) {
                    progressDialog.show(getChildFragmentManager());
                }
            }

            @Override
            public void onLoadStarted() {
                // Reads the selected positions and opens the confirmation before the selection is
                // cleared below. confirmDelete resolves those positions against the adapter only
                // after the user confirms.
                List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
                dialogHelper.showDeleteDialog(requireContext(),
                        (dialog, which) -> confirmDelete(selectedEntriesIndexes, dialog, which),
                        selectedEntriesIndexes.size());

                finishActionModeAndRefresh();
            }

            @Override
            public void onSelectionCleared() {
                // Only an exact single selection shows permissions. With several selected, it
                // returns without finishing the action mode.
                List<Integer> selectedEntriesIndexes = filesAdapter.getSelectedPositions();
                FileSystemEntry entry = filesAdapter.getItem(selectedEntriesIndexes.get(0));
                if (selectedEntriesIndexes.size() == 1) {
                    if (entry != null) {
                        transferController.showPermissions(SftpPaneFragment.this, entry);
                    }
                } else {
                    return;
                }

                finishActionModeAndRefresh();
            }

            // Same steps as deleteSelected, reached from the header menu instead of the contextual
            // bar.
            private void confirmDelete(List<Integer> selectedEntriesIndexes, DialogInterface dialog, int which) {
                if (!isAdded()) return;
                
                progressDialog.show(getChildFragmentManager());
                List<FileSystemEntry> entries = new ArrayList<>();
                for (Integer index : selectedEntriesIndexes) {
                    FileSystemEntry entry = filesAdapter.getItem(index);
                    entries.add(entry);
                }
                sftpSession.rm(entries);
            }

            @Override
            public void onItemSelected(FileSystemEntry entry) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the bare entry name, not its full path.
                ClipData clip = ClipData.newPlainText("Copied Text", entry.getName());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.copy_finished, Toast.LENGTH_SHORT).show();
            }

            // Clears the selection and ends the mode before setSortMode relists in the new order.
            @Override
            public void onSortChanged(SortType sortType) {
                filesAdapter.clearSelection();
                if (actionMode != null) {
                    actionMode.finish();
                }
                setSortMode(sortType);
            }

            @Override
            public void onPathChanged(String path) {
                // Builds an escaped absolute path and opens the editable script dialog, while
                // onNameChanged below puts the same kind of path directly.
                String command = escapeSpaces(currentPath.concat(File.separator).concat(path));
                showScriptDialog(command);
            }

            @Override
            public void onNameChanged(String name) {
                String file = escapeSpaces(currentPath.concat(File.separator).concat(name));
                putPath(file);
            }

        };
    }

    /**
     * Prefills an editable field with the path. On confirm, the edited text, not the original,
     * goes to putPath.
     */
    private void showScriptDialog(String command) {
        View dialogView = View.inflate(getActivity(), R.layout.edit_text_dialog, null);
        EditText editText = dialogView.findViewById(R.id.editTextDialog);
        editText.setText(command);

        dialogHelper.showEditTextDialog(this, R.string.script,
                (dialog, which) -> onScriptDialogButton(editText, dialog, which), editText, dialogView);
    }

    private void onScriptDialogButton(EditText editText, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                String text = editText.getText().toString();
                putPath(text);
                dialog.cancel();
                break;
            // Also hides the soft keyboard tied to the field before dismissing, so it does not
            // stay on screen.
            case DialogInterface.BUTTON_NEGATIVE:
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
                break;
        }
    }

    /**
     * The put-path menu item, the script dialog and onNameChanged all end here.
     */
    private void putPath(String path) {
        sftpSession.putPath(path);
    }

    /**
     * Opens the picker with action "newHostFromMainScreen".
     */
    private void openNewHostEditor() {
        Intent editIntent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        editIntent.setAction("newHostFromMainScreen");
        pickerLauncher.launch(editIntent);
    }

    /**
     * Sends the host as the "connection_bundle" parcelable, with action "editHostFromMainScreen".
     */
    private void openHostEditor(Host host) {
        Intent editIntent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        editIntent.setAction("editHostFromMainScreen");
        editIntent.putExtra("connection_bundle", (android.os.Parcelable) host);
        pickerLauncher.launch(editIntent);
    }

    /**
     * Reports the opening to analytics, then launches the picker with no action set.
     */
    private void openConnectionPicker() {
        AnalyticsTracker.getInstance()
                .reportSftpConnectionPickerOpened();
        
        Intent connectionPickerIntent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        pickerLauncher.launch(connectionPickerIntent);
    }

    public void setPutAllowed(boolean putAllowed) {
        this.putAllowed = putAllowed;
    }

    public void setHostSelectionListener(HostListFragment.HostChosenListener listener) {
        this.hostChosenListener = listener;
    }

    /**
     * Without a listener nothing happens, not even leaving host-list mode. With one, the listener
     * is told first, then the pane returns to the file browser and the picker header shows the
     * host name and its OS icon.
     */
    @Override
    public void onHostSelected(Host host) {
        if (hostChosenListener != null) {
            hostChosenListener.onHostChosen(host);
            setHostListMode(false);
            hostPicker.setHostName(host.getHost());
            hostPicker.setHostIcon(OsIconProvider.forOsModelType(host.getOsModelType())
                    .getDrawable(requireContext()));
        }
    }

    public void setTransferController(TransferController transferController) {
        this.transferController = transferController;
    }

    /**
     * The previous dialog is dismissed first, so only one transfer dialog shows. "Cancelable" is
     * true only for uploads, "Uri" holds the URI's authority when a URI is given, and
     * "ConnectionId" holds transferStartedTime. The header path is cleared even when the fragment
     * is not added, but the dialog shows only when it is.
     */
    public void showTransferDialog(URI hostUri, long transferStartedTime,
                                          LoadingDialogFragment.CancelListener cancelListener,
                                          boolean isUpload) {
        dismissTransferDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Cancelable", isUpload);
        if (hostUri != null) {
            bundle.putString("Uri", hostUri.getAuthority());
        }
        bundle.putLong("ConnectionId", transferStartedTime);
        transferDialog.setArguments(bundle);

        if (contextMenuHelper != null) {
            contextMenuHelper.setPath("");
        }
        if (!isAdded()) return;
        transferDialog.show(getChildFragmentManager());
        transferDialog.setCancelListener(cancelListener);
    }

    /**
     * Checks both isAdded and visibility, so it does nothing when no dialog is showing or after
     * detach.
     */
    public void dismissTransferDialog() {
        if (isAdded() && transferDialog.isVisible()) {
            transferDialog.dismiss();
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public ContextMenuHelper getContextMenuHelper() {
        return contextMenuHelper;
    }

    public LoadingDialogFragment getTransferDialog() {
        return transferDialog;
    }

    /**
     * Synchronized on the fragment instance.
     */
    public synchronized BaseSftpManager getSftpSession() {
        return sftpSession;
    }

    public SortType getSortMode() {
        return sortMode;
    }

    /**
     * The mode is stored even when there is no session, so the next listing uses it.
     */
    public void setSortMode(SortType sortMode) {
        this.sortMode = sortMode;

        if (sftpSession != null) {
            sftpSession.ls(sortMode);
        }
    }

    /**
     * Refills the shared list in place, and a null argument just clears it. With an adapter, the
     * list scrolls to the top with animation enabled and redraws.
     */
    public void setEntries(Collection<FileSystemEntry> newEntries) {
        entries.clear();
        if (newEntries != null) {
            entries.addAll(newEntries);
        }

        if (filesAdapter != null) {
            filesAdapter.resetAnimation();
            filesRecyclerView.scrollToPosition(0);
            filesAdapter.setAnimationEnabled(true);
            filesAdapter.notifyDataSetChanged();

            // A refill that leaves nothing selected ends an action mode that is still open.
            if (filesAdapter.getSelectedCount() == 0 && actionModeActive) {
                finishActionModeAndRefresh();
            }
        }

    }

    /**
     * The session must be an SftpManager, since it is cast to one here. The installed listener
     * receives every async reply for this session. The header helper is built on first use; if the
     * view does not exist yet, the method returns before requesting the home path. Otherwise it
     * rebinds the helper and clears the path bar. requestHomePath starts the chain: home path,
     * history, channel path, real path, listing.
     */
    public void setSftpSession(final BaseSftpManager session) {
        setHostListMode(false);
        this.sftpSession = session;
        ((SftpManager) session).setLibTermiusSftpActionListener(new OnLibTermiusSftpSessionActionListener() {
            @Override
            public void onLsRequestFinished(List<FileSystemEntry> newEntries, final String errorMessage) {
                // Replies arrive on a background thread and are posted to the UI thread. They are
                // dropped if the activity is gone or finishing.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onLs(errorMessage, newEntries));
            }

            // On error, only "LS error: 3" shows a permission toast. The pane then steps back
            // through history, or, with no history, requests the path with ".." pending so it
            // moves to the parent. On success, the list, spinner, header paths and path bar
            // update.
            private void onLs(String errorMessage, List<FileSystemEntry> newEntries) {
                if (!isAdded()) return;
                
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.equals("LS error: 3")) {
                        Toast.makeText(getActivity(), "Permission denied",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    pendingPath = null;
                    if (sftpSession.hasBackwardHistory()) {
                        sftpSession.cdBackward();
                    } else {
                        pendingPath = "..";
                        sftpSession.getRealCurrentPath();
                    }
                } else {
                    setEntries(newEntries);

                    if (progressDialog.isVisible()) {
                        progressDialog.dismiss();
                        actionMenuHeaderButton.setVisibility(View.VISIBLE);
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    contextMenuHelper.updatePaths(currentPath, homePath);

                    // The path bar shows "/" as "Root".
                    if ("/".equals(currentPath)) {
                        pathView.setPath("Root");
                    } else {
                        pathView.setPath(currentPath);
                    }
                }
            }

            @Override
            public void onGetPathRequestFinished(String path) {
                // Unlike the other callbacks, this one still posts while the activity is
                // finishing. Only a missing activity drops it.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> onPath(path));
                }
            }

            // Central step of navigation. A non-null path becomes currentPath in the fragment, the
            // session and the header. With a name pending, "/home/u" and "docs" give
            // cd("/home/u/docs"), and a null path gives "/docs". With no name pending, the spinner
            // shows and the directory is listed.
            private void onPath(String path) {
                if (!isAdded()) return;
                
                if (path != null) {
                    currentPath = path;
                    sftpSession.setCurrentPath(path);
                    contextMenuHelper.setPath(currentPath);
                }
                if (pendingPath != null) {
                    // The field is cleared before the cd, so the next path reply, after the cd
                    // succeeds, lists the directory instead of changing directory again.
                    String pendingPath = SftpPaneFragment.this.pendingPath;
                    SftpPaneFragment.this.pendingPath = null;
                    String cd = (path == null ? "" : path).concat(File.separator)
                            .concat(pendingPath);
                    sftpSession.cd(cd);

                } else {
                    progressDialog.show(getChildFragmentManager());
                    sftpSession.ls(sortMode);
                }
            }

            @Override
            public void onCdRequestFinished(boolean success) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onCdResult(success));
            }

            // A successful cd asks for the real path again, and that reply, with nothing pending,
            // lists the directory. A failed cd only drops the spinner and restores the header
            // button.
            private void onCdResult(boolean success) {
                if (success) {
                    sftpSession.getRealCurrentPath();
                } else if (isAdded() && progressDialog.isVisible()) {
                    progressDialog.dismiss();
                    actionMenuHeaderButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChangeModeRequestFinished(final String errorMessage) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onChangeModeResult(errorMessage));
            }

            private void onChangeModeResult(String errorMessage) {
                handleError(errorMessage);
            }

            @Override
            public void onMkDirRequestFinished(final String errorMessage) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onMkDir(errorMessage));
            }

            private void onMkDir(String errorMessage) {
                handleError(errorMessage);
            }

            @Override
            public void onRenameRequestFinished(final String errorMessage) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onRename(errorMessage));
            }

            private void onRename(String errorMessage) {
                handleError(errorMessage);
            }

            @Override
            public void onRmDirRequestFinished(final String errorMessage, final String filename,
                                               final View.OnClickListener listener) {
                final FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> onRmDir(filename, activity, listener, errorMessage));
            }

            // An empty message relists through handleError. A non-empty one opens an error dialog
            // for a remove, with the file name and the retry listener.
            private void onRmDir(String filename, FragmentActivity activity,
                                 View.OnClickListener listener,
                                 String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    handleError(errorMessage);
                } else {
                    dialogHelper.showErrorDialog(activity, listener,
                            errorMessage, filename, DialogHelper.DialogAction.remove);

                }
            }

            @Override
            public void onRmRequestFinished(String errorMessage, String filename) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onRm(errorMessage));
            }

            private void onRm(String errorMessage) {
                handleError(errorMessage);
            }

            // Size replies go straight back into the manager to build the transfer list.
            @Override
            public void onRequestSizeExecuted(int transferMode, boolean isUpload, String serverPath,
                                               long size) {
                ((SftpManager) session).preparePutList(transferMode, isUpload, serverPath,
                        size);
            }

            // When the transfer ends, the controller's progress dialog is closed and the manager
            // stops transferring, but only if that dialog is showing. Modes 0 and 7 then report an
            // upload, and every other mode reports a download. Before the end, each callback
            // starts the next file.
            @Override
            public void onFileTransferred(int mode, boolean isEnded) {
                if (isEnded) {
                    if (transferController.getProgressDialog() != null && transferController.getProgressDialog().isShowing()) {
                        ((SftpManager) session).endOfTransferring();
                        if (transferController.getProgressDialog() != null) {
                            transferController.getProgressDialog().dismiss();
                        }
                        transferController.resetProgress();
                        transferController.finishTransfer();
                    }

                    if (mode != 0 && mode != 7) {
                        transferController.onDownloadFinished(SftpPaneFragment.this);
                    } else {
                        transferController.onUploadFinished(SftpPaneFragment.this);
                    }
                } else {
                    ((SftpManager) session).transferNextFileFromList(mode);
                }
            }

            // A cancelled preparation drops the prepared entries; otherwise they are transferred
            // to serverPath.
            @Override
            public void onFilesListPrepared(int transferMode, boolean isCancelled, boolean isUpload,
                                            String serverPath, List<FileSystemEntry> preparedEntries) {
                if (isCancelled) {
                    ((SftpManager) session).removePreparedEntries(preparedEntries);
                } else {
                    ((SftpManager) session).transferEntries(transferMode, serverPath, preparedEntries);
                }
            }

            // Errors open a retry dialog. Success closes the progress dialog, forgets the pending
            // send entries and the controller queue, and reports an upload.
            @Override
            public void onPutRequestFinished(String errorMessage, String filename, View.OnClickListener retry) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    dialogHelper.showErrorDialog(getActivity(), retry,
                            errorMessage, filename, DialogHelper.DialogAction.transfer);
                } else {
                    if (transferController.getProgressDialog() != null) {
                        transferController.getProgressDialog().dismiss();
                        transferController.resetProgress();
                    }
                    pendingTransferEntries.clear();
                    transferController.clearQueue();
                    transferController.onUploadFinished(SftpPaneFragment.this);
                }
            }

            // After a successful download, a queued send resends pendingTransferEntries; otherwise
            // those entries are dropped. The download is reported as finished either way.
            @Override
            public void onGetRequestFinished(String filename, String errorMessage, View.OnClickListener retry) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    dialogHelper.showErrorDialog(getActivity(), retry,
                            errorMessage, filename, DialogHelper.DialogAction.transfer);

                } else {
                    if (transferController.getProgressDialog() != null && transferController.getProgressDialog().isShowing()) {
                        transferController.getProgressDialog().dismiss();
                        transferController.resetProgress();
                    }
                    if (transferController.hasQueuedSend()) {
                        transferController.sendEntries(SftpPaneFragment.this, pendingTransferEntries);
                    } else {
                        pendingTransferEntries.clear();
                    }
                    transferController.onDownloadFinished(SftpPaneFragment.this);
                }
            }

            @Override
            public void onGetHomePathRequestFinished(String path) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> onHomePath(path));
            }

            // Seeds the history with the home path before asking for the channel and real paths.
            // The real-path reply then lists the directory through onPath.
            private void onHomePath(String path) {
                homePath = path;
                ((SftpManager) sftpSession).initHistory(homePath);
                sftpSession.getChannelPath();
                sftpSession.getRealCurrentPath();
            }

            // Shared by the chmod, mkdir, rename and remove replies. A message is shown as a toast
            // and ends the spinner. No message relists the directory so the change appears.
            private void handleError(final String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG)
                            .show();
                    if (progressDialog.isVisible() && isAdded()) {
                        progressDialog.dismiss();
                        actionMenuHeaderButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    sftpSession.ls(sortMode);
                }
            }

            // Every error code is passed, with this pane and its connection, to the parent
            // fragment, which must be an SftpFragment.
            @Override
            public void onError(int errorCode) {
                SftpFragment sftpFragment = ((SftpFragment) getParentFragment());
                sftpFragment.onConnectionError(SftpPaneFragment.this, sftpSession.getSshConnection());
            }


            // Shows the message in a dialog whose only button is close.
            @Override
            public void showErrorMessage(String errorMessage) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                new ProgressDialogBuilder(builder).setMessage(errorMessage)
                        .setNegativeButton(R.string.close, null)
                        .create()
                        .show();
            }

            @Override
            public void onTransferredUriReady(Uri uri) {
                transferController.onTransferredUriReady(uri);
            }
        });

        if (contextMenuHelper == null) {
            if (getView() == null) {
                return;
            }
            // The helper's container is the grandparent of the header button.
            actionMenuHeaderButton = getView().findViewById(R.id.buttonActionMenuHeader);
            contextMenuHelper = new ContextMenuHelper(getActivity(),
                    (ViewGroup) actionMenuHeaderButton.getParent().getParent(), hostPicker, createFolderDialogListener(), sftpSession);
            contextMenuHelper.attachAdapter(filesAdapter);
        } else {
            contextMenuHelper.setSftpManager(sftpSession);
            pathView.setPath("");
        }

        sftpSession.requestHomePath();

        dismissTransferDialog();
    }

    /**
     * Built with the fragment, with this fragment as its callback. It loads the hosts and groups
     * for host-list mode and for breadcrumb filtering.
     */
    ContainersLoader connectionPresenter = new ContainersLoader(
            AppComponent.getInstance().getHostsDBAdapter(),
            AppComponent.getInstance().getGroupDBAdapter(),
            AppComponent.getInstance().getHostDBRepository(),
            this
    );

    /**
     * Also moves the breadcrumb to the loaded group id before replacing the rows.
     */
    @Override
    public void onContainersLoaded(ArrayList<TypeTag> typeTags, Long navId) {
        connectionPicker.setSelectedGroup(navId);
        hostsAdapter.replaceItems(typeTags);
        hostsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContainersRefreshed(ArrayList<TypeTag> items) {
        hostsAdapter.replaceItems(items);
        hostsAdapter.notifyDataSetChanged();
    }

    /**
     * Only remote hosts are opened, through the loader. A group filters the list, TypeSix and
     * TypeSeven rows open the local and S3 pickers, and the placeholder opens a new-host editor.
     * Any other row is ignored.
     */
    @Override
    public void onItemSelected(TypeTag typeTag) {
        if (typeTag instanceof HostContainer) {
            HostContainer hostContainer = (HostContainer) typeTag;
            if (hostContainer.getHost().getHostType() == HostType.remote) {
                connectionPresenter.onHostClick(hostContainer.getHost().getId());
            }
        } else if (typeTag instanceof GroupContainer) {
            long groupId = ((GroupContainer) typeTag).getGroup().getIdInDatabase();

            connectionPresenter.filterByGroup(groupId);
        } else if (typeTag instanceof TypeSix) {
            openLocalPicker();
        } else if (typeTag instanceof TypeSeven) {
            openS3Picker();
        } else if (typeTag instanceof PlaceholderContainer) {
            openNewHostEditor();
        }
    }

    /**
     * A long press opens the editor for remote hosts only. Other rows do nothing.
     */
    @Override
    public void onItemLongPressed(TypeTag typeTag) {
        if (typeTag instanceof HostContainer) {
            HostContainer hostContainer = (HostContainer) typeTag;
            if (hostContainer.getHost().getHostType() == HostType.remote) {
                openHostEditor(hostContainer.getHost());
            }
        }
    }

}
