/*
 * Queues the throttling flow's navigation commands and forwards them to attached views. All four
 * commands use the one-execution strategy, so each call reaches the current views, or the first
 * view to attach, and is then dropped from the queue. The sharing data and optional index are held
 * in the command and passed on unchanged.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ThrottlingFlowViewState extends MvpViewState<ThrottlingFlowView> implements ThrottlingFlowView {

    public class NavigateToOfflineScreenCommand extends ViewCommand<ThrottlingFlowView> {

        /**
         * Sharing data kept in the command so a navigation requested while detached can still pass
         * it on later.
         */
        public final CreateIxteLixSharingData data;

        NavigateToOfflineScreenCommand(CreateIxteLixSharingData data) {
            super("navigateToOfflineScreen", OneExecutionStateStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(ThrottlingFlowView mvpView) {
            mvpView.navigateToOfflineScreen(data);
        }
    }

    @Override
    public void navigateToOfflineScreen(CreateIxteLixSharingData data) {
        NavigateToOfflineScreenCommand navigateToOfflineScreenCommand = new NavigateToOfflineScreenCommand(data);
        viewCommands.beforeApply(navigateToOfflineScreenCommand);

        // No attached view: the command stays queued and navigateToOfflineScreen runs on the next
        // attach.
        if (hasNotView()) {
            return;
        }

        for (ThrottlingFlowView v : views) {
            v.navigateToOfflineScreen(data);
        }

        // Removal after delivery keeps the offline navigation from repeating when the view is
        // recreated.
        viewCommands.afterApply(navigateToOfflineScreenCommand);
    }

    public class NavigateToThrottlingScreenCommand extends ViewCommand<ThrottlingFlowView> {

        public final CreateIxteLixSharingData data;
        /**
         * The boxed index may be null, for example when the defaults helper omitted it, and is
         * forwarded as is.
         */
        public final Integer index;

        NavigateToThrottlingScreenCommand(CreateIxteLixSharingData data, Integer index) {
            super("navigateToThrottlingScreen", OneExecutionStateStrategy.class);
            this.data = data;
            this.index = index;
        }

        @Override
        public void apply(ThrottlingFlowView mvpView) {
            mvpView.navigateToThrottlingScreen(data, index);
        }
    }

    @Override
    public void navigateToThrottlingScreen(CreateIxteLixSharingData data, Integer index) {
        NavigateToThrottlingScreenCommand navigateToThrottlingScreenCommand = new NavigateToThrottlingScreenCommand(data, index);
        // beforeApply must precede the view check so a detached call still lands in the queue.
        viewCommands.beforeApply(navigateToThrottlingScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (ThrottlingFlowView v : views) {
            v.navigateToThrottlingScreen(data, index);
        }

        // Drops the command once delivered, so the throttling navigation is not repeated on
        // reattach.
        viewCommands.afterApply(navigateToThrottlingScreenCommand);
    }

    public class NavigateToErrorScreenCommand extends ViewCommand<ThrottlingFlowView> {

        public final CreateIxteLixSharingData data;

        NavigateToErrorScreenCommand(CreateIxteLixSharingData data) {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(ThrottlingFlowView mvpView) {
            mvpView.navigateToErrorScreen(data);
        }
    }

    @Override
    public void navigateToErrorScreen(CreateIxteLixSharingData data) {
        NavigateToErrorScreenCommand navigateToErrorScreenCommand = new NavigateToErrorScreenCommand(data);
        // Example: an error navigation followed by an offline navigation while detached are both
        // queued and replayed in that order.
        viewCommands.beforeApply(navigateToErrorScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (ThrottlingFlowView v : views) {
            v.navigateToErrorScreen(data);
        }

        viewCommands.afterApply(navigateToErrorScreenCommand);
    }

    public class NavigateToInviteColleaguesScreenCommand extends ViewCommand<ThrottlingFlowView> {

        /**
         * Team id forwarded as given; the command does not check it.
         */
        public final long teamId;

        NavigateToInviteColleaguesScreenCommand(long teamId) {
            super("navigateToInviteColleaguesScreen", OneExecutionStateStrategy.class);
            this.teamId = teamId;
        }

        @Override
        public void apply(ThrottlingFlowView mvpView) {
            mvpView.navigateToInviteColleaguesScreen(teamId);
        }
    }

    @Override
    public void navigateToInviteColleaguesScreen(long teamId) {
        NavigateToInviteColleaguesScreenCommand navigateToInviteColleaguesScreenCommand = new NavigateToInviteColleaguesScreenCommand(teamId);
        viewCommands.beforeApply(navigateToInviteColleaguesScreenCommand);

        // Pending until a view attaches; it is then delivered once and removed.
        if (hasNotView()) {
            return;
        }

        for (ThrottlingFlowView v : views) {
            v.navigateToInviteColleaguesScreen(teamId);
        }

        viewCommands.afterApply(navigateToInviteColleaguesScreenCommand);
    }
}
