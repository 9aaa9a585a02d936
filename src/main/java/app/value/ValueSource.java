package app.value;

/**
 * A value holder (IntValue is one); its users read no member of it.
 */
public interface ValueSource {
}
