/*
 * Marker FileTree entry with the fixed tag 7 and no state of its own.
 */
package app.database;

public final class TypeSeven extends FileTree {
    public TypeSeven() {
        super(7, null);
    }
}
