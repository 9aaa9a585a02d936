/*
 * Marks a list entry as a footer row with type tag 4.
 */
package app.database;

public final class FooterItem extends TypeTag {

    public FooterItem() {
        super(4);
    }
}
