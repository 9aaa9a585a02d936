/*
 * Records every call on the group-choosing screen view as a command object, passes it to each
 * attached view, and keeps the queue that Moxy replays when a view attaches later. Each method
 * runs in the same order: build the command, let viewCommands.beforeApply queue it under its
 * strategy, stop if no view is attached, call every attached view, then call
 * viewCommands.afterApply. The strategy chosen for each command decides what stays queued.
 * AddToEndSingle keeps only the newest command of that kind for replay, while OneExecution keeps a
 * command only until it has been delivered once.
 */
package app.dashboard;

import app.team.IxteLixDBEntitiesRepository;
import app.team.IxteLixDBEntitiesRepository.GroupState.GroupParameters;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Follows the same record-and-replay pattern for CreateIxteLixChooseGroupView. Calls made while no view is attached
 * are queued and delivered on attach.
 */
public class CreateIxteLixChooseGroupViewState extends MvpViewState<CreateIxteLixChooseGroupView> implements CreateIxteLixChooseGroupView {

    /**
     * Replays formattingSubtitle. Under AddToEndSingleStrategy only the latest such command stays
     * queued, so an attaching view gets it once however often it was called.
     */
    public class FormattingSubtitleCommand extends ViewCommand<CreateIxteLixChooseGroupView> {

        FormattingSubtitleCommand() {
            super("formattingSubtitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.formattingSubtitle();
        }
    }

    @Override
    public void formattingSubtitle() {
        FormattingSubtitleCommand command = new FormattingSubtitleCommand();
        // beforeApply must run before the hasNotView check, because that is what queues the call
        // when no view is attached; without it the early return would lose the call.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // The views are called directly here. The queued command is used only when the queue is
        // replayed on a later attach.
        for (CreateIxteLixChooseGroupView view : views) {
            view.formattingSubtitle();
        }

        // afterApply lets the strategy prune the queue after delivery. A OneExecution command is
        // removed here, so views attached later do not receive it again.
        viewCommands.afterApply(command);
    }

    /**
     * Carries all four navigation arguments so that a queued navigation replays with the same
     * values; the constructor's pressDetails is stored as showDetails. Being OneExecution, a call
     * made while detached reaches the first view that attaches and is then dropped.
     */
    public class NavigateToCompanyDetailsScreenCommand extends ViewCommand<CreateIxteLixChooseGroupView> {
        public final String companyName;
        public final long   companyId;
        public final String subtitle;
        public final boolean showDetails;
        NavigateToCompanyDetailsScreenCommand(String companyName, long companyId, String subtitle, boolean pressDetails) {
            super("navigateToCompanyDetailsScreen", OneExecutionStateStrategy.class);
            this.companyName = companyName;
            this.companyId = companyId;
            this.subtitle = subtitle;
            this.showDetails = pressDetails;
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.navigateToCompanyDetailsScreen(companyName, companyId, subtitle, showDetails);
        }
    }

    @Override
    public void navigateToCompanyDetailsScreen(String name, long id, String subtitle, boolean show) {
        NavigateToCompanyDetailsScreenCommand command = new NavigateToCompanyDetailsScreenCommand(name, id, subtitle, show);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.navigateToCompanyDetailsScreen(name, id, subtitle, show);
        }

        viewCommands.afterApply(command);
    }

    /**
     * initView stays in the queue under AddToEndSingleStrategy and is replayed on every attach, so
     * a recreated view is set up again.
     */
    public class InitViewCommand extends ViewCommand<CreateIxteLixChooseGroupView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Two navigateUp calls made while detached queue two commands, since OneExecution does not
     * merge them. Both are applied in order on the next attach and then removed.
     */
    public class NavigateUpCommand extends ViewCommand<CreateIxteLixChooseGroupView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Unlike the checker-image visibility, the group name uses OneExecutionStateStrategy, so it is
     * not replayed to a view that attaches after it was delivered.
     */
    public class SetGroupNameCommand extends ViewCommand<CreateIxteLixChooseGroupView> {
        public final String groupName;

        SetGroupNameCommand(String groupName) {
            super("setGroupName", OneExecutionStateStrategy.class);
            this.groupName = groupName;
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.setGroupName(groupName);
        }
    }

    @Override
    public void setGroupName(String groupName) {
        SetGroupNameCommand command = new SetGroupNameCommand(groupName);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.setGroupName(groupName);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The int is passed through unchanged. Calling with one value and then another while detached
     * leaves only the second queued, so the view ends in the latest state.
     */
    public class SetGroupCheckerImageVisibilityCommand extends ViewCommand<CreateIxteLixChooseGroupView> {

        public final int visibility;

        SetGroupCheckerImageVisibilityCommand(int visibility) {
            super("setGroupCheckerImageVisibility", AddToEndSingleStrategy.class);
            this.visibility = visibility;
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.setGroupCheckerImageVisibility(visibility);
        }
    }

    @Override
    public void setGroupCheckerImageVisibility(int visibility) {
        SetGroupCheckerImageVisibilityCommand command = new SetGroupCheckerImageVisibilityCommand(visibility);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.setGroupCheckerImageVisibility(visibility);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the GroupParameters reference it was given and hands that same object to the view on
     * replay. AddToEndSingleStrategy keeps only the newest group.
     */
    public class SetExistGroupViewCommand extends ViewCommand<CreateIxteLixChooseGroupView> {

        public final IxteLixDBEntitiesRepository.GroupState.GroupParameters group;

        SetExistGroupViewCommand(GroupParameters group) {
            super("setExistGroupView", AddToEndSingleStrategy.class);
            this.group = group;
        }

        @Override
        public void apply(CreateIxteLixChooseGroupView mvpView) {
            mvpView.setExistGroupView(group);
        }
    }

    @Override
    public void setExistGroupView(IxteLixDBEntitiesRepository.GroupState.GroupParameters group) {
        SetExistGroupViewCommand command = new SetExistGroupViewCommand(group);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixChooseGroupView view : views) {
            view.setExistGroupView(group);
        }

        viewCommands.afterApply(command);
    }
}
