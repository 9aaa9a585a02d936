/*
 * Marker FileTree entry with the fixed tag 3 and no state of its own.
 */
package app.database;

public final class TypeThree extends FileTree {
    public TypeThree() {
        super(3, null);
    }
}
