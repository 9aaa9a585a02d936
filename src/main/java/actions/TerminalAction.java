package actions;

/**
 * What a hardware gesture (volume key, shake) does in the terminal, by its stored name.
 */
public class TerminalAction {

    private final String name;

    public TerminalAction(String name) {
        this.name = name;
    }
}
