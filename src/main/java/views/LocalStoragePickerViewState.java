/*
 * Keeps the picker's setup and its recent-directory list by tag, and makes the document-tree
 * picker, the result hand-off, navigation up and the no-directories notice one-shot.
 */
package views;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;
import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view state for LocalStoragePickerView: each call is queued, sent to the attached views,
 * then settled by its strategy, so a view attached later still receives the kept ones.
 */
public class LocalStoragePickerViewState extends MvpViewState<LocalStoragePickerView>
        implements LocalStoragePickerView {

    @Override
    public void initViews() {
        apply("initViews", AddToEndSingleTagStrategy.class, LocalStoragePickerView::initViews);
    }

    @Override
    public void updateLastDirectoryItems(List<String> directories) {
        // Kept by tag, so a re-attached view gets only the latest directory list, not every
        // earlier one.
        apply("updateLastDirectoryItems", AddToEndSingleTagStrategy.class,
                view -> view.updateLastDirectoryItems(directories));
    }

    @Override
    public void openDocumentTreePicker() {
        apply("openDocumentTreePicker", OneExecutionStateStrategy.class,
                LocalStoragePickerView::openDocumentTreePicker);
    }

    @Override
    public void sendResultViaListener(Host host) {
        // If no view is attached, the host waits in the queue and is handed over once on the next
        // attach.
        apply("sendResultViaListener", OneExecutionStateStrategy.class,
                view -> view.sendResultViaListener(host));
    }

    @Override
    public void navigationUp() {
        // The interface gives navigationUp and onNoDirectories empty defaults, so these commands
        // do nothing on a view that does not override them.
        apply("navigationUp", OneExecutionStateStrategy.class, LocalStoragePickerView::navigationUp);
    }

    @Override
    public void onNoDirectories() {
        apply("onNoDirectories", OneExecutionStateStrategy.class, LocalStoragePickerView::onNoDirectories);
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy,
                       Consumer<LocalStoragePickerView> call) {
        ViewCommand<LocalStoragePickerView> command = new ViewCommand<LocalStoragePickerView>(tag, strategy) {
            @Override
            public void apply(LocalStoragePickerView mvpView) {
                call.accept(mvpView);
            }
        };
        // Queued before delivery, so a detached state still holds the command for the next attach.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LocalStoragePickerView view : views) {
            // Invokes the consumer directly, which does the same as command.apply would.
            call.accept(view);
        }
        viewCommands.afterApply(command);
    }
}
