package com.server.auditor.ssh.client.help;

import androidx.lifecycle.ViewModel;

import helpdesk.HelpDeskNavigation;

/**
 * Activity-scoped holder of the main screen's help callbacks, so the help page reaches them
 * through the same view model store. Requests made before a main view is attached are dropped.
 */
public class HelpDeskNavigationModel extends ViewModel implements HelpDeskNavigation {

    private MainViewCallbacks mainView;

    @Override
    public void createMainView(MainViewCallbacks callbacks) {
        mainView = callbacks;
    }

    @Override
    public void openLicenses() {
        if (mainView != null) {
            mainView.showLicensesPage();
        }
    }

    @Override
    public void openProductBoard(String address) {
        if (mainView != null) {
            mainView.showProductBoardPage(address);
        }
    }

    @Override
    protected void onCleared() {
        mainView = null;
    }
}
