package views;

import java.util.List;

import com.server.auditor.ssh.client.models.SnippetItem;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The snippets about to be shared with the team (ShareSnippets), driven by ShareSnippetsPresenter. */
public interface ShareSnippetsView extends MvpView {

    @AddToEndSingle
    void initViews(List<SnippetItem> snippets);

    @AddToEndSingle
    void updateSubtitles(int snippetsCount);

    @OneExecution
    void navigateSnippetSharingProcessScreen(long[] snippetIds);

    @OneExecution
    void navigateBack();
}
