package app.dashboard;

import app.team.IxteLixDBEntitiesRepository;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * OneExecution calls fire once and are not replayed later, while each AddToEndSingle method keeps
 * only its latest call for replay.
 */
public interface MessageView extends MvpView {
    @OneExecution
    void hideDialog();

    @AddToEndSingle
    void showLoading();

    @AddToEndSingle
    void showRetry();

    @OneExecution
    void showErrorDialog(String title, long busId, String code, boolean isChooseGroupChange);

    @AddToEndSingle
    void showEmptyState(int emptyStateType);

    @AddToEndSingle
    void showOption(IxteLixDBEntitiesRepository.GroupState.GroupParameters groupParameters);

    @OneExecution
    void showToast(String message);
}
