package app.database;

/**
 * Row item of a list row that is only a button (ClickableButtonHolder): it carries no data.
 */
public final class ClickableButtonItem {
}
