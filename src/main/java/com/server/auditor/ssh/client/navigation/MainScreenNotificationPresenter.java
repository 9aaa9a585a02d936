package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * The severity of the dot on the main screen's drawer toggle: "critical" while an unseen message
 * asks for a forced action, "medium" while another message is unseen, "" (no dot) otherwise.
 */
public class MainScreenNotificationPresenter extends ViewModel {

    private final MutableLiveData<String> severity = new MutableLiveData<>("");

    /** Observed once the drawer toggle exists. */
    public LiveData<String> onToggleCreated() {
        return severity;
    }

    public void onMessagesChanged(List<InAppMessageModel> messages) {
        String value = "";
        for (InAppMessageModel message : messages) {
            if (message.isSeen()) {
                continue;
            }
            if (message.getForceToDoAction()) {
                value = "critical";
                break;
            }
            value = "medium";
        }
        severity.setValue(value);
    }
}
