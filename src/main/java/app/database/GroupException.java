/*
 * Checked exception that adds nothing beyond what Exception itself provides.
 */
package app.database;

public final class GroupException extends Exception {
}
