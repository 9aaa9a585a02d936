/*
 * Each call builds a named ViewCommand subclass, lets Moxy's strategy queue it, calls the matching
 * method on every attached view and then lets the strategy settle it. The four setup and
 * description commands use AddToEndSingleStrategy, which keeps one command per class, so initView
 * and each of the three descriptions keep their own latest entry and do not replace one another.
 * The six navigation commands use OneExecutionStateStrategy and are dropped after delivery.
 */
package views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingTypeSelectorView; calls made while no view is attached are
 * queued and delivered on attach.
 */
public class PortForwardingTypeSelectorViewState extends MvpViewState<PortForwardingTypeSelectorView> implements PortForwardingTypeSelectorView {

    @Override
    public void initView() {
        // A fresh command on every call; AddToEndSingleStrategy removes any earlier
        // InitViewCommand before it queues this one.
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        // With no view attached, the command stays queued and is applied when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            // Calls the view directly rather than through command.apply; both end in initView.
            view.initView();
        }

        // Reached only when at least one view received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showLocalTypeDescription() {
        // The description commands are separate classes, so switching tabs keeps each one: after
        // local, remote, local the queue holds remote and then local, and a re-attached view gets
        // both in that order, ending on local.
        ShowLocalTypeDescriptionCommand command = new ShowLocalTypeDescriptionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.showLocalTypeDescription();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRemoteTypeDescription() {
        ShowRemoteTypeDescriptionCommand command = new ShowRemoteTypeDescriptionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.showRemoteTypeDescription();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDynamicTypeDescription() {
        ShowDynamicTypeDescriptionCommand command = new ShowDynamicTypeDescriptionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.showDynamicTypeDescription();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void startLocalRuleCreation() {
        // One-shot: with no view attached it waits and starts rule creation on the first attach,
        // then is removed.
        StartLocalRuleCreationCommand command = new StartLocalRuleCreationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.startLocalRuleCreation();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void startRemoteRuleCreation() {
        // Local, remote and dynamic starts are separate classes but all one-shot, so none stays
        // queued after it has run.
        StartRemoteRuleCreationCommand command = new StartRemoteRuleCreationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.startRemoteRuleCreation();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void startDynamicRuleCreation() {
        StartDynamicRuleCreationCommand command = new StartDynamicRuleCreationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.startDynamicRuleCreation();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void skipWizard(int type) {
        // The type is stored on the command, so a queued skip replays with the same value;
        // skipWizard(2) made while detached reaches the view as 2 after it attaches.
        SkipWizardCommand command = new SkipWizardCommand(type);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.skipWizard(type);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishFlow() {
        // One-shot like the other navigation calls; a view attached after the finish was delivered
        // is not finished again.
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openLearnMorePage() {
        OpenLearnMorePageCommand command = new OpenLearnMorePageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingTypeSelectorView view : views) {
            view.openLearnMorePage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The commands are inner classes, so each one holds a reference to this view state; the
     * package-private constructors allow creation only within this package.
     */
    public class InitViewCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        InitViewCommand() {
            // The tag is the method name; AddToEndSingleStrategy matches earlier commands by
            // class, not by this tag.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.initView();
        }
    }

    /**
     * Having its own class gives the local description a queue slot separate from the remote and
     * dynamic ones.
     */
    public class ShowLocalTypeDescriptionCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        ShowLocalTypeDescriptionCommand() {
            super("showLocalTypeDescription", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.showLocalTypeDescription();
        }
    }

    public class ShowRemoteTypeDescriptionCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        ShowRemoteTypeDescriptionCommand() {
            super("showRemoteTypeDescription", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.showRemoteTypeDescription();
        }
    }

    public class ShowDynamicTypeDescriptionCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        ShowDynamicTypeDescriptionCommand() {
            super("showDynamicTypeDescription", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.showDynamicTypeDescription();
        }
    }

    public class StartLocalRuleCreationCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        StartLocalRuleCreationCommand() {
            // OneExecutionStateStrategy queues the command before delivery and removes it after.
            super("startLocalRuleCreation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.startLocalRuleCreation();
        }
    }

    public class StartRemoteRuleCreationCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        StartRemoteRuleCreationCommand() {
            super("startRemoteRuleCreation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.startRemoteRuleCreation();
        }
    }

    public class StartDynamicRuleCreationCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        StartDynamicRuleCreationCommand() {
            super("startDynamicRuleCreation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.startDynamicRuleCreation();
        }
    }

    public class SkipWizardCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        /**
         * Set once in the constructor, so the value queued with the command is the one replayed.
         */
        public final int type;

        SkipWizardCommand(int type) {
            super("skipWizard", OneExecutionStateStrategy.class);
            this.type = type;
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            // Passes the stored type, not a value read at replay time.
            view.skipWizard(type);
        }
    }

    public class FinishFlowCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.finishFlow();
        }
    }

    public class OpenLearnMorePageCommand extends ViewCommand<PortForwardingTypeSelectorView> {
        OpenLearnMorePageCommand() {
            super("openLearnMorePage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingTypeSelectorView view) {
            view.openLearnMorePage();
        }
    }
}
