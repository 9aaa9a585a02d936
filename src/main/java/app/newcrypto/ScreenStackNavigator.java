/*
 * Keeps a back stack of Screen values and shows the top one through a MainView passed into each
 * call. The stack is the only state. Each operation changes it, then displays a freshly created
 * view for the new top, or the empty state when nothing is left.
 */
package app.newcrypto;

import java.util.Stack;

public final class ScreenStackNavigator {

    private final Stack<Screen> stack = new Stack<>();

    public void showEmptyState(NewCryptoPresenter.MainView mainView) {
        mainView.showEmptyState();
    }

    public void showMessage(NewCryptoPresenter.MainView mainView) {
        mainView.showMessage();
    }

    public void showRoot(NewCryptoPresenter.MainView mainView) {
        // Always resets to a single Welcome entry, discarding whatever was stacked.
        stack.clear();
        stack.push(Screen.Welcome.INSTANCE);
        showScreen(mainView, stack.peek());
    }

    public void goBack(NewCryptoPresenter.MainView mainView) {
        if (!stack.isEmpty())
            stack.pop();

        // Popping the last entry, or calling on an empty stack, ends in the empty state rather
        // than a screen.
        if (stack.isEmpty())
            showEmptyState(mainView);
        else
            showScreen(mainView, stack.peek());
    }

    public void push(NewCryptoPresenter.MainView mainView, Screen screen) {
        stack.push(screen);
        showScreen(mainView, screen);
    }

    public void setRoot(NewCryptoPresenter.MainView mainView, Screen screen) {
        stack.clear();
        stack.push(screen);
        showScreen(mainView, stack.peek());
    }

    public void replaceTop(NewCryptoPresenter.MainView mainView, Screen screen) {
        if (!stack.isEmpty())
            stack.pop();

        stack.push(screen);
        showScreen(mainView, screen);
    }

    /**
     * Redisplays the top without changing the stack; false tells the caller nothing was stacked.
     */
    public boolean showCurrentIfAny(NewCryptoPresenter.MainView mainView) {
        if (!stack.isEmpty()) {
            showScreen(mainView, stack.peek());
            return true;
        } else {
            return false;
        }
    }

    private void showScreen(NewCryptoPresenter.MainView mainView, Screen screen) {
        mainView.showScreen(screen.createView());
    }

}
