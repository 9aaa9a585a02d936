/*
 * Declares the commands a group-sharing screen receives. The annotations tell Moxy's view state
 * which commands are kept and replayed to a reattached view, and which run only once.
 */
package team.invite;

import android.util.LongSparseArray;

import app.database.GroupContainer;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ShareView extends MvpView {
    @AddToEndSingle
    public void initViews(LongSparseArray<Boolean> states);

    @OneExecution
    public void navigateShare(long[] groupIds);

    @AddToEndSingle
    public void enableShareButton();

    @AddToEndSingle
    public void updateList(List<GroupContainer> list);

    @AddToEndSingle
    public void disableShareButton();

    @OneExecution
    public void navigateBack();
}
