/*
 * Queues each UpdateInfoView call as a ViewCommand and forwards it to attached views. Every method
 * hands its command to beforeApply and returns early when no view is attached, so the command
 * waits in the queue. Otherwise it calls each view and then passes the command to afterApply. The
 * logout, store and website commands are one-shot, so each fires on the views once and is not
 * restored; only InitViewCommand stays queued to initialise every view that attaches later.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements UpdateInfoView. Each command's class name and tag differ from the call its apply
 * makes.
 */
public class UpdateInfoViewState extends MvpViewState<UpdateInfoView> implements UpdateInfoView {
    @Override
    public void onClickLogout() {
        // onClickLogout travels as LogoutCommand tagged "onClickLogout", as a one-shot command.
        LogoutCommand navigateUpCommand = new LogoutCommand();
        // If onClickLogout is called twice while detached, both commands queue and the attaching
        // view receives onClickLogout twice.
        viewCommands.beforeApply(navigateUpCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (UpdateInfoView view : views) {
            view.onClickLogout();
        }

        // Removing the command here keeps onClickLogout from being replayed when a view
        // reattaches.
        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void initView() {
        // AddToEndSingleStrategy replaces any queued InitViewCommand with this one, and afterApply
        // leaves it queued, so initView runs on every view that attaches later.
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (UpdateInfoView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void openGooglePlayForUpdating() {
        // openGooglePlayForUpdating travels as OpenGooglePlayCommand. Being one-shot, a request
        // raised while detached opens the store page once on the next attach.
        OpenGooglePlayCommand openGooglePlayCommand = new OpenGooglePlayCommand();
        viewCommands.beforeApply(openGooglePlayCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (UpdateInfoView view : views) {
            view.openGooglePlayForUpdating();
        }

        // Without this removal the store page would open again on every reattach.
        viewCommands.afterApply(openGooglePlayCommand);
    }

    @Override
    public void openTermiusAndroidWebSite() {
        // openTermiusAndroidWebSite travels as OpenWebSiteCommand, also one-shot and not restored
        // after delivery.
        OpenWebSiteCommand openWebSiteCommand = new OpenWebSiteCommand();
        viewCommands.beforeApply(openWebSiteCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (UpdateInfoView view : views) {
            view.openTermiusAndroidWebSite();
        }

        viewCommands.afterApply(openWebSiteCommand);
    }

    /**
     * Tagged onClickLogout, the same name as the method its apply calls.
     */
    public class LogoutCommand extends ViewCommand<UpdateInfoView> {
        LogoutCommand() {
            super("onClickLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UpdateInfoView mvpView) {
            mvpView.onClickLogout();
        }
    }

    /**
     * Kept queued after delivery, unlike the other three commands.
     */
    public class InitViewCommand extends ViewCommand<UpdateInfoView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UpdateInfoView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * Tagged openGooglePlayForUpdating, matching the method it replays.
     */
    public class OpenGooglePlayCommand extends ViewCommand<UpdateInfoView> {
        OpenGooglePlayCommand() {
            super("openGooglePlayForUpdating", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UpdateInfoView mvpView) {
            mvpView.openGooglePlayForUpdating();
        }
    }

    /**
     * Tagged openTermiusAndroidWebSite, matching the method it replays.
     */
    public class OpenWebSiteCommand extends ViewCommand<UpdateInfoView> {
        OpenWebSiteCommand() {
            super("openTermiusAndroidWebSite", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UpdateInfoView mvpView) {
            mvpView.openTermiusAndroidWebSite();
        }
    }
}
