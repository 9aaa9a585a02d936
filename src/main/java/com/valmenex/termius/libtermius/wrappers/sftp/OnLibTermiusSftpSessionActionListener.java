/*
 * The callbacks by which one pane's file system transport reports results. Each operation calls
 * its matching method, and the error-message callbacks carry the failure text.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;
import android.view.View;

import java.util.List;

import filesystem.FileSystemEntry;

/**
 * Results of the file operations of one pane's file system session. An empty error message
 * means success.
 */
public interface OnLibTermiusSftpSessionActionListener {

    /**
     * Gives the listed entries together with the error text of the listing.
     */
    void onLsRequestFinished(List<FileSystemEntry> entries, String errorMessage);

    void onGetPathRequestFinished(String path);

    void onGetHomePathRequestFinished(String path);

    void onCdRequestFinished(boolean success);

    void onChangeModeRequestFinished(String errorMessage);

    void onMkDirRequestFinished(String errorMessage);

    void onRenameRequestFinished(String errorMessage);

    /**
     * Besides the error, gives the entry's name and a click handler that can retry the removal,
     * for example from a message with a retry action.
     */
    void onRmDirRequestFinished(String errorMessage, String filename, View.OnClickListener retry);

    void onRmRequestFinished(String errorMessage, String filename);

    /**
     * Reports the total byte size found for a transfer, together with its mode, direction and
     * server path.
     */
    void onRequestSizeExecuted(int transferMode, boolean isUpload, String serverPath, long size);

    /**
     * isEnded tells whether this file was the last of the transfer.
     */
    void onFileTransferred(int mode, boolean isEnded);

    void onFilesListPrepared(int transferMode, boolean isCancelled, boolean isUpload, String serverPath,
                             List<FileSystemEntry> preparedEntries);

    void onPutRequestFinished(String errorMessage, String filename, View.OnClickListener retry);

    void onGetRequestFinished(String filename, String errorMessage, View.OnClickListener retry);

    void onError(int errorCode);

    void showErrorMessage(String errorMessage);

    /**
     * Receives the Uri of a file written by the transfer, such as
     * LocalFileWriter.getTransferFileUri().
     */
    void onTransferredUriReady(Uri uri);
}
