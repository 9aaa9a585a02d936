/*
 * Exposes the display fields of one connection-history row as LiveData and fills them from a
 * Connection in update. update builds a history bundle through ConnectionHistoryUtils and reads
 * the title, relative date and time from it, each defaulting to an empty string. It derives the
 * status text from the connection and sets every value with postValue. It can therefore be called
 * off the main thread, and observers receive the values asynchronously on the main thread.
 */
package com.server.auditor.ssh.client.fragments.history;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.models.connections.Connection;

import app.history.ConnectionHistoryUtils;
import app.history.ConnectionStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryItemViewModel extends ViewModel {
    @NotNull
    private final MutableLiveData<String> environmentVariable = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<CharSequence> alias = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<String> status = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<String> relativeDate = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<String> connectionTime = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * A null connection is still passed to createHistoryBundle; the status then becomes the
     * unknown status text and the error message is posted as null.
     */
    public final void update(@NotNull Context context, @Nullable Connection connection) {
        Bundle historyBundle = ConnectionHistoryUtils.createHistoryBundle(context, connection);
        this.getAlias().postValue(historyBundle.getCharSequence("history_item_title", ""));
        String statusText = null;
        if (connection != null) {
            ConnectionStatus connectionStatus = connection.getConnectionStatus();
            if (connectionStatus != null) {
                statusText = connectionStatus.toString();
            }
        }
        // Covers both a null connection and a connection whose status is null, so the status field
        // always gets a non-null string.
        if (statusText == null) {
            statusText = ConnectionStatus.unknown.toString();
        }

        this.getStatus().postValue(statusText);
        this.getRelativeDate().postValue(historyBundle.getString("relative_date", ""));
        this.getConnectionTime().postValue(historyBundle.getString("history_time", ""));
        // Posted through the field directly rather than its getter; both reach the same LiveData
        // instance.
        this.errorMessage.postValue(connection != null ? connection.getErrorMessage() : null);
    }

    @NotNull
    public final MutableLiveData<CharSequence> getAlias() {
        return this.alias;
    }

    @NotNull
    public final MutableLiveData<String> getConnectionTime() {
        return this.connectionTime;
    }

    @NotNull
    public final MutableLiveData<String> getEnvironmentVariable() {
        return this.environmentVariable;
    }

    @NotNull
    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    @NotNull
    public final MutableLiveData<String> getRelativeDate() {
        return this.relativeDate;
    }

    @NotNull
    public final MutableLiveData<String> getStatus() {
        return this.status;
    }
}
