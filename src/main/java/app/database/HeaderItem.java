/*
 * Marks a list entry as a header row with type tag 2.
 */
package app.database;

public final class HeaderItem extends TypeTag {

    public HeaderItem() {
        super(2);
    }
}
