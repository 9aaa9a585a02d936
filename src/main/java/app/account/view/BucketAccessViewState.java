/*
 * Sits between the bucket access presenter and its views, recording each BucketAccessView call in
 * Moxy's command queue before delivering it. Every method wraps its arguments in a matching nested
 * ViewCommand, lets the queue place it through beforeApply, calls the method on each attached view
 * and then calls afterApply. When no view is attached the method returns early, so the command
 * stays queued and is applied when a view attaches. The nested command classes keep the arguments
 * in final fields and replay them through apply.
 */
package app.account.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

// Queues each call as a view command and forwards it to every attached view.
public class BucketAccessViewState extends MvpViewState<BucketAccessView> implements BucketAccessView {
    @Override
    public void showAccessKeyFieldError(String text) {
        // Building the command first means the queue and the live views get the same text, and a
        // view attaching later replays exactly this string.
        ShowAccessKeyFieldErrorCommand command = new ShowAccessKeyFieldErrorCommand(text);
        // beforeApply has to come before the hasNotView check, since it is what stores the
        // command; otherwise a call made while no view is attached would be lost.
        this.viewCommands.beforeApply(command);
        // The early return skips afterApply, so this OneExecution command stays queued and is
        // applied once when the next view attaches.
        if (this.hasNotView()) {
            return;
        }
        // views can hold more than one view; each gets the same call, in the set's iteration
        // order.
        for (BucketAccessView view : this.views) {
            view.showAccessKeyFieldError(text);
        }

        // Reached only after every view has been called; for a OneExecution command this removes
        // the entry, so it is not replayed to a view attaching later.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setSecretTokenValue(String text) {
        // Marked OneExecution, so a token set while no view is attached is applied once on attach
        // but is not restored to a view recreated after that.
        SetSecretTokenValueCommand command = new SetSecretTokenValueCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.setSecretTokenValue(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRegionDialog() {
        // Carries no arguments, yet each call is its own queue entry: two calls while detached
        // queue two commands, and the dialog is requested twice on attach.
        ShowRegionDialogCommand command = new ShowRegionDialogCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showRegionDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setSpecificBucketValue(String text) {
        SetSpecificBucketValueCommand command = new SetSpecificBucketValueCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (BucketAccessView view : this.views) {
            view.setSpecificBucketValue(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoadingLayout() {
        // Loading show and hide are separate OneExecution commands kept in call order; show then
        // hide while detached replays as show followed by hide, ending hidden.
        ShowLoadingCommand command = new ShowLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showLoadingLayout();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateToBucketsList(List<? extends HostBucketWrapper> items) {
        // The command keeps the list reference it was given, so if the caller changes that list
        // before a view attaches, the replay passes the changed contents.
        NavigateToBucketsListCommand command = new NavigateToBucketsListCommand(items);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.navigateToBucketsList(items);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideLoadingLayout() {
        HideLoadingCommand command = new HideLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.hideLoadingLayout();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showClearMenu() {
        // AddToEndSingle keeps this entry after delivery so a later view gets it too, and a newer
        // showClearMenu removes the older entry rather than stacking.
        ShowClearMenuCommand command = new ShowClearMenuCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showClearMenu();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setRegionValue(String text) {
        SetRegionValueCommand command = new SetRegionValueCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.setRegionValue(text);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // Also AddToEndSingle: three initView calls leave one queued entry, and a view attaching
        // afterwards runs initView once.
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.initView();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideClearMenu() {
        // Show and hide clear menu are different command classes, and AddToEndSingle only removes
        // entries of the same class, so both stay queued. Show then hide gives a queue of show,
        // hide, and a new view ends with the menu hidden; a further show moves show to the end, so
        // the view ends with it shown.
        HideClearMenuCommand command = new HideClearMenuCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.hideClearMenu();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        // A navigateUp issued while no view is attached is not dropped; it waits and runs once on
        // the next attach.
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.navigateUp();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setAccessKeyValue(String text) {
        // The key string is not trimmed or checked here; whatever the presenter passes is what the
        // view receives.
        SetAccessKeyValueCommand command = new SetAccessKeyValueCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.setAccessKeyValue(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRegionFieldErrorMessage(String text) {
        // Nothing checks the text, so a null or empty message is stored and passed to the view as
        // given.
        ShowRegionFieldErrorCommand command = new ShowRegionFieldErrorCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showRegionFieldErrorMessage(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void openClearPopupMenu() {
        // Unlike showClearMenu, opening the popup is OneExecution, so a recreated view does not
        // reopen it.
        OpenClearPopupMenuCommand command = new OpenClearPopupMenuCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.openClearPopupMenu();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOfflineError() {
        // Queued while detached, the offline error is shown once when a view attaches; views
        // attaching after that do not see it again.
        ShowOfflineErrorCommand command = new ShowOfflineErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showOfflineError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSecretTokenFieldErrorMessage(String text) {
        ShowSecretTokenFieldErrorCommand command = new ShowSecretTokenFieldErrorCommand(text);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (BucketAccessView view : this.views) {
            view.showSecretTokenFieldErrorMessage(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void connectToBucket(HostBucketWrapper hostBucketWrapper) {
        // Each attached view, and a later replay, receives the same wrapper instance held by the
        // command.
        ConnectToBucketCommand command = new ConnectToBucketCommand(hostBucketWrapper);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (BucketAccessView view : this.views) {
            view.connectToBucket(hostBucketWrapper);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Each nested command passes a tag and a strategy class to ViewCommand; the strategy class
     * given here is what the queue uses when placing and trimming the command, and apply is how a
     * queued call reaches a view.
     */
    public class HideLoadingCommand extends ViewCommand<BucketAccessView> {
        HideLoadingCommand() {
            super("hideLoadingLayout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BucketAccessView view) {
            view.hideLoadingLayout();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<BucketAccessView> {
        ShowLoadingCommand() {
            super("showLoadingLayout", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showLoadingLayout();
        }
    }

    public class ConnectToBucketCommand extends ViewCommand<BucketAccessView> {
        /**
         * Held so apply can hand the same wrapper to a view that attaches after connectToBucket
         * was called.
         */
        public final HostBucketWrapper wrapper;
        ConnectToBucketCommand(HostBucketWrapper hostBucketWrapper) {
            super("connectToBucket", OneExecutionStateStrategy.class);
            this.wrapper = hostBucketWrapper;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.connectToBucket(this.wrapper);
        }
    }

    public class NavigateToBucketsListCommand extends ViewCommand<BucketAccessView> {
        /**
         * The wildcard type lets callers pass a list of any HostBucketWrapper subtype; the
         * reference is kept as given.
         */
        public final List<? extends HostBucketWrapper> items;
        NavigateToBucketsListCommand(List<? extends HostBucketWrapper> items) {
            super("navigateToBucketsList", OneExecutionStateStrategy.class);
            this.items = items;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.navigateToBucketsList(this.items);
        }
    }

    public class ShowOfflineErrorCommand extends ViewCommand<BucketAccessView> {
        ShowOfflineErrorCommand() {
            super("showOfflineError", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showOfflineError();
        }
    }

    public class OpenClearPopupMenuCommand extends ViewCommand<BucketAccessView> {
        OpenClearPopupMenuCommand() {
            super("openClearPopupMenu", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(BucketAccessView view) {
            view.openClearPopupMenu();
        }
    }

    public class ShowRegionFieldErrorCommand extends ViewCommand<BucketAccessView> {
        /**
         * Set once in the constructor and read by apply; the command never changes it.
         */
        public final String text;
        ShowRegionFieldErrorCommand(String text) {
            super("showRegionFieldErrorMessage", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showRegionFieldErrorMessage(this.text);
        }
    }

    public class ShowSecretTokenFieldErrorCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        ShowSecretTokenFieldErrorCommand(String text) {
            super("showSecretTokenFieldErrorMessage", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showSecretTokenFieldErrorMessage(this.text);
        }
    }

    public class ShowAccessKeyFieldErrorCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        ShowAccessKeyFieldErrorCommand(String text) {
            super("showAccessKeyFieldErrorMessage", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showAccessKeyFieldError(this.text);
        }
    }

    public class SetSecretTokenValueCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        SetSecretTokenValueCommand(String text) {
            super("setSecretTokenValue", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.setSecretTokenValue(this.text);
        }
    }

    public class SetAccessKeyValueCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        SetAccessKeyValueCommand(String text) {
            super("setAccessKeyValue", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.setAccessKeyValue(this.text);
        }
    }

    public class SetSpecificBucketValueCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        SetSpecificBucketValueCommand(String text) {
            super("setSpecificBucketValue", OneExecutionStateStrategy.class);
            this.text = text;
        }
        @Override
        public void apply(BucketAccessView view) {
            view.setSpecificBucketValue(this.text);
        }
    }

    public class SetRegionValueCommand extends ViewCommand<BucketAccessView> {
        public final String text;
        SetRegionValueCommand(String text) {
            super("setRegionValue", OneExecutionStateStrategy.class);
            this.text = text;

        }
        @Override
        public void apply(BucketAccessView view) {
            view.setRegionValue(this.text);
        }
    }

    public class ShowRegionDialogCommand extends ViewCommand<BucketAccessView> {
        ShowRegionDialogCommand() {
            super("showRegionDialog", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(BucketAccessView view) {
            view.showRegionDialog();
        }
    }

    public class NavigateUpCommand extends ViewCommand<BucketAccessView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(BucketAccessView view) {
            view.navigateUp();
        }
    }

    public class HideClearMenuCommand extends ViewCommand<BucketAccessView> {
        HideClearMenuCommand() {
            super("hideClearMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BucketAccessView view) {
            view.hideClearMenu();
        }
    }

    public class ShowClearMenuCommand extends ViewCommand<BucketAccessView> {
        ShowClearMenuCommand() {
            super("showClearMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BucketAccessView view) {
            view.showClearMenu();
        }
    }

    /**
     * Like the clear menu commands, initView is kept after delivery, so each newly attached view
     * is set up from the queue.
     */
    public class InitViewCommand extends ViewCommand<BucketAccessView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BucketAccessView view) {
            view.initView();
        }
    }
}
