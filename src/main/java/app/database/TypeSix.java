/*
 * Marker FileTree entry with the fixed tag 6 and no state of its own.
 */
package app.database;

public final class TypeSix extends FileTree {
    public TypeSix() {
        super(6, null);
    }
}
