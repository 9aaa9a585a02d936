/*
 * Exposes one boolean LiveData, empty at first, that callers set and observe for shortcut creation
 * across the view model's lifetime.
 */
package com.server.auditor.ssh.client.fragments.shortcuts;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CreateShortcutsViewModel extends ViewModel {

    private MutableLiveData<Boolean> mShortcutsCreate = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShortcutsCreate() {
        return mShortcutsCreate;
    }

}
