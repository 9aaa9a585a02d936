package com.server.auditor.ssh.client.sftp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.fragments.SftpPaneFragment;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

import java.util.Collections;
import java.util.List;

import connectiontypes.ConnectionType;
import filesystem.FileSystemEntry;

/**
 * Moves files between the two panes of the SFTP section and runs the entry actions that need
 * both panes or a dialog: send, open, rename, permissions, edit in the terminal.
 */
public class TransferController {
    private static final String EDITORS_PREFERENCES = "sharedPreferenceSftpEditorsRate";
    private static final String[] EDITORS = {"vi", "vim", "nano", "emacs", "mcedit"};

    private final Activity activity;
    private final SftpPaneFragment[] panes;
    private ProgressDialog progressDialog;
    private SftpPaneFragment transferTarget;
    private boolean openWhenReady;
    private boolean queuedSend;

    public TransferController(Activity activity, SftpPaneFragment firstPane, SftpPaneFragment secondPane) {
        this.activity = activity;
        this.panes = new SftpPaneFragment[]{firstPane, secondPane};
    }

    private SftpPaneFragment otherPane(SftpPaneFragment pane) {
        return pane == panes[0] ? panes[1] : panes[0];
    }

    /** Sending needs an open file system on both panes. */
    public boolean isSendAvailable() {
        return panes[0].getSftpSession() != null && panes[1].getSftpSession() != null;
    }

    /** The target pane leaves its own selection, so its listing can be refreshed. */
    public void prepareSending(SftpPaneFragment pane) {
        otherPane(pane).finishActionModeAndRefresh();
    }

    /** A send asked for while a transfer runs waits for it; the pane replays it when done. */
    public void sendEntries(SftpPaneFragment pane, List<FileSystemEntry> entries) {
        if (progressDialog != null && progressDialog.isShowing()) {
            queuedSend = true;
            return;
        }
        queuedSend = false;
        openWhenReady = false;
        transfer(pane, entries);
    }

    public boolean hasQueuedSend() {
        return queuedSend;
    }

    public void clearQueue() {
        queuedSend = false;
    }

    /**
     * A file opens in a viewer once it is copied into the local folder shown by the other pane.
     */
    public void openFile(SftpPaneFragment pane, FileSystemEntry entry) {
        BaseSftpManager target = otherPane(pane).getSftpSession();
        if (target == null || kind(target) != Kind.LOCAL) {
            Toast.makeText(activity, R.string.sftp_open_needs_local, Toast.LENGTH_LONG).show();
            return;
        }
        openWhenReady = true;
        transfer(pane, Collections.singletonList(entry));
    }

    private void transfer(SftpPaneFragment pane, List<FileSystemEntry> entries) {
        SftpPaneFragment target = otherPane(pane);
        BaseSftpManager source = pane.getSftpSession();
        if (!isSendAvailable() || entries.isEmpty()) {
            Toast.makeText(activity, R.string.sftp_send_needs_two_panes, Toast.LENGTH_LONG).show();
            return;
        }
        transferTarget = target;
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.sftp_transferring), true);
        ((SftpManager) source).transferTo((SftpManager) target.getSftpSession(),
                transferMode(kind(source), kind(target.getSftpSession())), pane.getCurrentPath(), entries);
    }

    private enum Kind {REMOTE, LOCAL, S3}

    private static Kind kind(BaseSftpManager manager) {
        if (manager.isS3Manager()) {
            return Kind.S3;
        }
        SftpManager sftpManager = (SftpManager) manager;
        return sftpManager.getSshConnection() != null
                && sftpManager.getSshConnection().getType() == ConnectionType.local ? Kind.LOCAL : Kind.REMOTE;
    }

    /** The direction codes of SftpFileTransfer: which reader and writer a file needs. */
    private static int transferMode(Kind source, Kind target) {
        switch (source) {
            case LOCAL:
                return target == Kind.REMOTE ? 0 : target == Kind.LOCAL ? 3 : 7;
            case S3:
                return target == Kind.LOCAL ? 4 : target == Kind.REMOTE ? 5 : 6;
            default:
                return target == Kind.REMOTE ? 1 : target == Kind.LOCAL ? 2 : 8;
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void resetProgress() {
        progressDialog = null;
    }

    /** The last file arrived: the target pane lists its folder again. */
    public void finishTransfer() {
        if (transferTarget != null) {
            refresh(transferTarget);
        }
        transferTarget = null;
    }

    /** The pane that reported the end of a transfer lists its own folder again. */
    public void onUploadFinished(SftpPaneFragment pane) {
        refresh(pane);
    }

    public void onDownloadFinished(SftpPaneFragment pane) {
        refresh(pane);
    }

    private static void refresh(SftpPaneFragment pane) {
        if (pane.getSftpSession() != null) {
            pane.getSftpSession().ls(pane.getSortMode());
        }
    }

    public void onTransferredUriReady(Uri uri) {
        if (!openWhenReady || uri == null) {
            return;
        }
        openWhenReady = false;
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, activity.getContentResolver().getType(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.sftp_no_viewer, Toast.LENGTH_LONG).show();
        }
    }

    public void rename(SftpPaneFragment pane, String name) {
        EditText editText = new EditText(activity);
        editText.setText(name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sftp_menu_rename)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String newName = editText.getText().toString();
                    if (!newName.isEmpty() && !newName.equals(name)) {
                        // Local folders and buckets take names in their current folder; an SFTP
                        // server resolves paths from its own working folder, so it gets full ones.
                        BaseSftpManager manager = pane.getSftpSession();
                        String folder = kind(manager) == Kind.REMOTE ? pane.getCurrentPath() + "/" : "";
                        manager.rename(folder + name, folder + newName);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The mode is edited as three octal digits, e.g. 644. */
    public void showPermissions(SftpPaneFragment pane, FileSystemEntry entry) {
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(Integer.toOctalString(entry.getPermissions() & 0777));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sftp_menu_permission)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    try {
                        int mode = Integer.parseInt(editText.getText().toString(), 8);
                        pane.getSftpSession().changeMode(pane.getCurrentPath() + "/" + entry.getName(), mode & 0777);
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, R.string.error_incorrect_format, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for an editor, remembers it as the last one used, then opens the file with it. */
    public void editInTerminal(SftpPaneFragment pane, String path) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sftp_menu_edit_in_terminal)
                .setItems(EDITORS, (dialog, which) -> editWith(pane, path, EDITORS[which]))
                .show();
    }

    /** Types "editor path" and Enter into the terminal the pane belongs to. */
    public void editWith(SftpPaneFragment pane, String path, String editor) {
        SharedPreferences preferences = activity.getSharedPreferences(EDITORS_PREFERENCES, Context.MODE_PRIVATE);
        String lastEditor = preferences.getString("lastEditor", "");
        if (!editor.equals(lastEditor)) {
            preferences.edit().putString("lastButOne", lastEditor).putString("lastEditor", editor).apply();
        }
        if (!pane.getSftpSession().putPath(editor + " " + path + "\n")) {
            Toast.makeText(activity, R.string.sftp_no_terminal, Toast.LENGTH_LONG).show();
        }
    }
}
