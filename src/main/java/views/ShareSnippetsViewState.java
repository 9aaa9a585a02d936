/*
 * Moxy view state for ShareSnippetsView. Each method passes apply its own name as a tag, a
 * strategy matching the interface annotation and a call on the view. Navigation runs once, and
 * setup and subtitles are kept for views that attach later.
 */
package views;

import java.util.List;

import com.server.auditor.ssh.client.models.SnippetItem;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for ShareSnippetsView. */
public class ShareSnippetsViewState extends CommandViewState<ShareSnippetsView> implements ShareSnippetsView {

    @Override
    public void initViews(List<SnippetItem> snippets) {
        apply("initViews", AddToEndSingleTagStrategy.class, view -> view.initViews(snippets));
    }

    /**
     * The add-to-end-single-tag strategy keeps only the newest call for this tag: counts 2 then 5
     * leave a reattached view with just 5.
     */
    @Override
    public void updateSubtitles(int snippetsCount) {
        apply("updateSubtitles", AddToEndSingleTagStrategy.class, view -> view.updateSubtitles(snippetsCount));
    }

    @Override
    public void navigateSnippetSharingProcessScreen(long[] snippetIds) {
        apply("navigateSnippetSharingProcessScreen", OneExecutionStateStrategy.class, view -> view.navigateSnippetSharingProcessScreen(snippetIds));
    }

    @Override
    public void navigateBack() {
        apply("navigateBack", OneExecutionStateStrategy.class, ShareSnippetsView::navigateBack);
    }
}
