/*
 * Wraps one int, given at construction, as a ValueSource.
 */
package app.value;

public class IntValue implements ValueSource {

    private int value;

    public IntValue(final int value) {
        this.value = value;
    }

}
