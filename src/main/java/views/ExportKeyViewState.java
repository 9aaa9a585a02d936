/*
 * Moxy view state that sits between a presenter and any attached ExportKeyView instances. Each
 * interface method wraps its arguments in a command and hands it to the command queue. It then
 * forwards the call to every attached view and tells the queue the command was applied. Commands
 * issued while no view is attached stay queued and are applied once a view attaches, so presenter
 * calls made while the screen is detached still reach it later.
 */
package views;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * The queue and the attached views are inherited. Every method keeps the order beforeApply,
 * delivery, afterApply, because the strategies use both hooks to decide what stays queued.
 */
public class ExportKeyViewState extends MvpViewState<ExportKeyView> implements ExportKeyView {
    @Override
    public void startExportToHost(SshKeyDBModel model) {
        StartExportToHostCommand command = new StartExportToHostCommand(model);
        // This runs before the no-view check so the command is queued even when nothing is
        // attached. With OneExecutionStateStrategy the command is added here and removed again in
        // afterApply.
        viewCommands.beforeApply(command);

        // Returning early skips afterApply, which leaves the one-shot export command queued for a
        // view that attaches later.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly rather than through command.apply, so only views
        // that attach later receive it from the queue.
        for (ExportKeyView view : views) {
            view.startExportToHost(model);
        }

        // For a one-shot command this removes it, so a later reattach does not start the same
        // export a second time.
        viewCommands.afterApply(command);
    }

    @Override
    public void startExportViaEmail(SshKeyDBModel model) {
        StartExportViaEmailCommand command = new StartExportViaEmailCommand(model);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.startExportViaEmail(model);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorEmptyAlias() {
        ShowErrorEmptyAliasCommand command = new ShowErrorEmptyAliasCommand();
        // This has the same one-shot flow: if no view is attached, the error stays queued until
        // one attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.showErrorEmptyAlias();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initViews(String alias, String label) {
        InitViewsCommand command = new InitViewsCommand(alias, label);
        // AddToEndSingleStrategy drops any earlier initViews command before adding this one, so a
        // reattached view receives only the newest alias and label.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.initViews(alias, label);
        }

        // afterApply leaves AddToEndSingle commands in the queue, so each view that attaches later
        // gets them replayed.
        viewCommands.afterApply(command);
    }

    @Override
    public void updateSaveKeyButtonEnabled(boolean enabled) {
        // Only the latest value wins here: after calls with true and then false, only false is
        // replayed to a reattached view.
        UpdateSaveKeyButtonEnabledCommand command = new UpdateSaveKeyButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.updateSaveKeyButtonEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void exitScreen() {
        ExitScreenCommand command = new ExitScreenCommand();
        // This is one-shot, so a screen recreated after delivery is not told to exit again.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.exitScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void startExportToFile(SshKeyDBModel model) {
        StartExportToFileCommand command = new StartExportToFileCommand(model);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.startExportToFile(model);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showPublicKeyCopiedMessage() {
        // The command's tag is showPublicKeyCopiedMessage, matching the method it replays.
        ShowKeyCopiedCommand command = new ShowKeyCopiedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ExportKeyView view : views) {
            view.showPublicKeyCopiedMessage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each command is an inner class whose apply repeats the stored call on a view that attaches
     * after the original call. The tag passed to super identifies the command to its strategy.
     */
    public class ShowKeyCopiedCommand extends ViewCommand<ExportKeyView> {
        ShowKeyCopiedCommand() {
            super("showPublicKeyCopiedMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.showPublicKeyCopiedMessage();
        }
    }

    public class StartExportViaEmailCommand extends ViewCommand<ExportKeyView> {
        /**
         * The model is kept final so the queued command replays with the same model the presenter
         * passed in.
         */
        public final SshKeyDBModel model;

        StartExportViaEmailCommand(SshKeyDBModel model) {
            super("startExportViaEmail", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.startExportViaEmail(model);
        }
    }

    public class StartExportToFileCommand extends ViewCommand<ExportKeyView> {
        public final SshKeyDBModel model;

        StartExportToFileCommand(SshKeyDBModel model) {
            super("startExportToFile", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.startExportToFile(model);
        }
    }

    public class StartExportToHostCommand extends ViewCommand<ExportKeyView> {
        public final SshKeyDBModel model;

        StartExportToHostCommand(SshKeyDBModel model) {
            super("startExportToHost", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.startExportToHost(model);
        }
    }

    public class ExitScreenCommand extends ViewCommand<ExportKeyView> {
        ExitScreenCommand() {
            super("exitScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.exitScreen();
        }
    }

    public class ShowErrorEmptyAliasCommand extends ViewCommand<ExportKeyView> {
        ShowErrorEmptyAliasCommand() {
            super("showErrorEmptyAlias", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.showErrorEmptyAlias();
        }
    }

    public class UpdateSaveKeyButtonEnabledCommand extends ViewCommand<ExportKeyView> {
        public final boolean enabled;

        UpdateSaveKeyButtonEnabledCommand(boolean enabled) {
            // The tag updateSaveKeyButtonEnabled is what AddToEndSingleStrategy matches when it
            // removes older copies from the queue.
            super("updateSaveKeyButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.updateSaveKeyButtonEnabled(enabled);
        }
    }

    public class InitViewsCommand extends ViewCommand<ExportKeyView> {
        /**
         * Both values are stored so that a replay restores the alias and label exactly as they
         * were last set.
         */
        public final String alias;
        public final String label;

        InitViewsCommand(String alias, String label) {
            super("initViews", AddToEndSingleStrategy.class);
            this.alias = alias;
            this.label = label;
        }

        @Override
        public void apply(ExportKeyView mvpView) {
            mvpView.initViews(alias, label);
        }
    }
}
