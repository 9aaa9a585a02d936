/*
 * Declares a screen contract that, once per call, shows sharing details for a sharing id.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

public interface CreateIxteLixInviteColleaguesView extends MvpView {

    @OneExecution
    void showSharingDetails(long sharingId);
}
