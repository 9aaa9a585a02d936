/*
 * Implements SnippetPackageEditorView by turning every call into a ViewCommand object paired with
 * a Moxy strategy, then running it on the views held by MvpViewState. Each method follows the same
 * order: build the command, hand it to viewCommands.beforeApply, stop if no view is attached, call
 * every attached view directly, and finally call afterApply. Because the early return skips
 * afterApply, a call made while no view is attached stays in the command queue and is applied when
 * a view attaches. Only initView uses AddToEndSingleStrategy; every other command uses
 * OneExecutionStateStrategy.
 */
package app.account.view;

import android.text.Editable;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Buffers calls to SnippetPackageEditorView so that views attaching later, or reattaching after being recreated,
 * still receive them. Each override records a command, forwards the call to every attached view,
 * and then lets the command's strategy decide whether to keep it.
 */
public class SnippetPackageEditorViewState extends MvpViewState<SnippetPackageEditorView> implements SnippetPackageEditorView {

    /**
     * The string passed to super is the command's tag. The strategy class decides how the command
     * sits in the queue, and a one-execution command is dropped from the queue once it has been
     * applied.
     */
    public class DisableSaveButtonCommand extends ViewCommand<SnippetPackageEditorView> {
        DisableSaveButtonCommand() {
            super("disableSaveButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            // This is the path used to replay the buffered call on a view that attaches after the
            // original call was made.
            mvpView.disableSaveButton();
        }
    }

    @Override
    public void disableSaveButton() {
        DisableSaveButtonCommand command = new DisableSaveButtonCommand();
        // The command is registered before the views are checked, so it survives in the queue even
        // when no view is attached yet.
        viewCommands.beforeApply(command);

        // With no attached view, returning here skips afterApply, so the command stays queued and
        // runs when a view attaches.
        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.disableSaveButton();

        // For a one-execution command this removes it from the queue, so the same button change is
        // not replayed on a later attach.
        viewCommands.afterApply(command);
    }

    /**
     * Enabling and disabling are separate commands with separate tags, so a queued disable is not
     * replaced by a later enable. Both stay queued while no view is attached and replay in the
     * order they were called.
     */
    public class EnableSaveButtonCommand extends ViewCommand<SnippetPackageEditorView> {
        EnableSaveButtonCommand() {
            super("enableSaveButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.enableSaveButton();
        }
    }

    @Override
    public void enableSaveButton() {
        EnableSaveButtonCommand command = new EnableSaveButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.enableSaveButton();

        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<SnippetPackageEditorView> {
        InitViewCommand() {
            // AddToEndSingleStrategy removes any earlier initView command and appends this one,
            // and it keeps the command after it is applied. Every view that attaches or reattaches
            // is therefore initialised again, but only once per attach.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.initView();

        // Unlike the other commands, afterApply leaves initView in the queue under its strategy,
        // which is what makes it replay on each reattach.
        viewCommands.afterApply(command);
    }

    public class CloseScreenAfterSavingCommand extends ViewCommand<SnippetPackageEditorView> {
        /**
         * The id is stored on the command so that a replay passes the same value the presenter
         * supplied.
         */
        public final long packageId;

        CloseScreenAfterSavingCommand(long packageId) {
            super("closeScreenAfterSaving", OneExecutionStateStrategy.class);
            this.packageId = packageId;
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.closeScreenAfterSaving(packageId);
        }
    }

    @Override
    public void closeScreenAfterSaving(long packageId) {
        // The id is captured at call time; if no view is attached, the screen closes with this id
        // on the next attach and the command is then discarded.
        CloseScreenAfterSavingCommand command = new CloseScreenAfterSavingCommand(packageId);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.closeScreenAfterSaving(packageId);

        viewCommands.afterApply(command);
    }

    public class ShowExistPackageNameAlertCommand extends ViewCommand<SnippetPackageEditorView> {
        ShowExistPackageNameAlertCommand() {
            // One-execution keeps this alert from being shown a second time when the view is
            // recreated after the alert was already delivered.
            super("showExistPackageNameAlert", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showExistPackageNameAlert();
        }
    }

    @Override
    public void showExistPackageNameAlert() {
        ShowExistPackageNameAlertCommand command = new ShowExistPackageNameAlertCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showExistPackageNameAlert();

        viewCommands.afterApply(command);
    }

    public class UpdateTitleCommand extends ViewCommand<SnippetPackageEditorView> {
        /**
         * The title is held as given, and a null title is passed through unchanged to each view.
         */
        public final String title;

        UpdateTitleCommand(String title) {
            super("updateTitle", OneExecutionStateStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.updateTitle(title);
        }
    }

    @Override
    public void updateTitle(String title) {
        // Several title updates made while detached all stay queued and replay in order, so the
        // last one called is the title left showing.
        UpdateTitleCommand command = new UpdateTitleCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.updateTitle(title);

        viewCommands.afterApply(command);
    }

    public class ShowWithoutScopeSelectorCommand extends ViewCommand<SnippetPackageEditorView> {
        ShowWithoutScopeSelectorCommand() {
            super("showWithoutScopeSelector", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showWithoutScopeSelector();
        }
    }

    @Override
    public void showWithoutScopeSelector() {
        ShowWithoutScopeSelectorCommand command = new ShowWithoutScopeSelectorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showWithoutScopeSelector();

        viewCommands.afterApply(command);
    }

    public class ShowScopeSelectorCommand extends ViewCommand<SnippetPackageEditorView> {
        /**
         * showWithoutScopeSelector and showScopeSelector have different tags, so neither cancels
         * the other. If both are called while detached, both run on attach in the order they were
         * called.
         */
        ShowScopeSelectorCommand() {
            super("showScopeSelector", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showScopeSelector();
        }
    }

    @Override
    public void showScopeSelector() {
        ShowScopeSelectorCommand command = new ShowScopeSelectorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showScopeSelector();

        viewCommands.afterApply(command);
    }

    public class ShowPersonalStateOfPackageCommand extends ViewCommand<SnippetPackageEditorView> {
        ShowPersonalStateOfPackageCommand() {
            // Personal and team states are separate one-execution commands, and the same ordering
            // rule holds: the state applied last on attach is the one called last.
            super("showPersonalStateOfPackage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showPersonalStateOfPackage();
        }
    }

    @Override
    public void showPersonalStateOfPackage() {
        ShowPersonalStateOfPackageCommand command = new ShowPersonalStateOfPackageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showPersonalStateOfPackage();

        viewCommands.afterApply(command);
    }

    public class ShowNotEnoughPermissionAlertCommand extends ViewCommand<SnippetPackageEditorView> {
        ShowNotEnoughPermissionAlertCommand() {
            // This command is delivered once, either immediately or on the next attach, and is not
            // shown again after recreation.
            super("showNotEnoughPermissionAlert", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showNotEnoughPermissionAlert();
        }
    }

    @Override
    public void showNotEnoughPermissionAlert() {
        ShowNotEnoughPermissionAlertCommand command = new ShowNotEnoughPermissionAlertCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showNotEnoughPermissionAlert();

        viewCommands.afterApply(command);
    }

    public class ShowTeamStateOfPackageCommand extends ViewCommand<SnippetPackageEditorView> {
        ShowTeamStateOfPackageCommand() {
            super("showTeamStateOfPackage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.showTeamStateOfPackage();
        }
    }

    @Override
    public void showTeamStateOfPackage() {
        ShowTeamStateOfPackageCommand command = new ShowTeamStateOfPackageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.showTeamStateOfPackage();

        viewCommands.afterApply(command);
    }

    public class SetNameCommand extends ViewCommand<SnippetPackageEditorView> {
        /**
         * The Editable reference itself is held rather than its current text. If that object
         * changes before a replay, the view receives the changed content.
         */
        public final Editable name;

        SetNameCommand(Editable name) {
            super("setName", OneExecutionStateStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.setName(name);
        }
    }

    @Override
    public void setName(Editable name) {
        // Each setName call creates its own command, so repeated calls made while detached are all
        // applied in order on attach.
        SetNameCommand command = new SetNameCommand(name);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.setName(name);

        viewCommands.afterApply(command);
    }

    public class NavigateUpCommand extends ViewCommand<SnippetPackageEditorView> {
        NavigateUpCommand() {
            // Navigation is one-execution, so a recreated view is not sent up the stack a second
            // time.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SnippetPackageEditorView mvpView) {
            mvpView.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        // If no view is attached, the navigation happens once on the next attach instead of being
        // lost.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SnippetPackageEditorView view : views)
            view.navigateUp();

        viewCommands.afterApply(command);
    }
}
