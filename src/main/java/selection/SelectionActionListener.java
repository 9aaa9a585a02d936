package selection;

/**
 * The actions of the terminal's text selection menu.
 */
public interface SelectionActionListener {

    void onSearchServerFault(int type, String text);

    void onCopy(int type, CharSequence text);

    void onSearchGoogle(int type, String text);

    void onPaste();
}
