package terminal.ui;

/**
 * Posted once the terminal side panel has been shown.
 */
public class SnippetsPanelShownEvent {
}
