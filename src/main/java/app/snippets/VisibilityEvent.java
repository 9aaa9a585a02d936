/*
 * Carries one visibility flag through the event bus; SnippetsPanelFragment hides its bottom
 * switcher when the flag is true.
 */
package app.snippets;

public class VisibilityEvent {

    private boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
