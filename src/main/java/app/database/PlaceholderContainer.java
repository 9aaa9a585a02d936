/*
 * Data-less list entry identified only by the TypeTag constant 9.
 */
package app.database;

public final class PlaceholderContainer extends TypeTag {

    public PlaceholderContainer() {
        super(9, null);
    }
}
