/*
 * Marker FileTree entry with the fixed tag 5 and no state of its own.
 */
package app.database;

public final class TypeFive extends FileTree {
    public TypeFive() {
        super(5, null);
    }
}
