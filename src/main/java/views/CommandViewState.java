package views;

import java.util.function.Consumer;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

/**
 * A Moxy view state whose commands are kept by their strategy and sent to the attached views, so
 * a view attached later still receives the kept ones.
 */
public abstract class CommandViewState<V extends MvpView> extends MvpViewState<V> {

    protected final void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<V> call) {
        send(new ViewCommand<V>(tag, strategy) {
            @Override
            public void apply(V mvpView) {
                call.accept(mvpView);
            }
        });
    }

    /** Moxy's AddToEndSingle keeps one command per class: such a command is sent here as its own class. */
    protected final void send(ViewCommand<V> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (V view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }
}
