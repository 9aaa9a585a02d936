package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements SecretsMenuView. Each command's class name and tag differ from the call its apply
 * makes.
 */
public class MainMenuViewState extends MvpViewState<SecretsMenuView> implements SecretsMenuView {
    @Override
    public void onClickLogout() {
        // onClickLogout travels as LogoutCommand tagged "onClickLogout", as a one-shot command.
        LogoutCommand navigateUpCommand = new LogoutCommand();
        viewCommands.beforeApply(navigateUpCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (SecretsMenuView view : views) {
            view.onClickLogout();
        }

        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void initView() {
        // initView is the only call here kept for replay on every re-attach.
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (SecretsMenuView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void openGooglePlayForUpdating() {
        // openGooglePlayForUpdating travels as OpenGooglePlayCommand. Being one-shot, an error
        // raised while detached appears once on the next attach.
        OpenGooglePlayCommand openGooglePlayCommand = new OpenGooglePlayCommand();
        viewCommands.beforeApply(openGooglePlayCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (SecretsMenuView view : views) {
            view.openGooglePlayForUpdating();
        }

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

        for (SecretsMenuView view : views) {
            view.openTermiusAndroidWebSite();
        }

        viewCommands.afterApply(openWebSiteCommand);
    }

    public class LogoutCommand extends ViewCommand<SecretsMenuView> {
        LogoutCommand() {
            super("onClickLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecretsMenuView mvpView) {
            mvpView.onClickLogout();
        }
    }

    public class InitViewCommand extends ViewCommand<SecretsMenuView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecretsMenuView mvpView) {
            mvpView.initView();
        }
    }

    public class OpenGooglePlayCommand extends ViewCommand<SecretsMenuView> {
        OpenGooglePlayCommand() {
            super("openGooglePlayForUpdating", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecretsMenuView mvpView) {
            mvpView.openGooglePlayForUpdating();
        }
    }

    public class OpenWebSiteCommand extends ViewCommand<SecretsMenuView> {
        OpenWebSiteCommand() {
            super("openTermiusAndroidWebSite", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecretsMenuView mvpView) {
            mvpView.openTermiusAndroidWebSite();
        }
    }
}
