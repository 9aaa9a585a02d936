/*
 * Abstract filter that returns a verdict for each character sequence, given the Ctrl key state,
 * and exposes text.
 */
package app.ssh.base;

public abstract class TextFilter {

    protected String text;

    public String getText() {
        return text;
    }

    public abstract boolean filter(CharSequence c, boolean isCtrlPressed);
}
