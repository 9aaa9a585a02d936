package validation;

/**
 * TextFieldValidator passes the field's trimmed text as the input.
 */
public interface Validator<T> {
    /**
     * Checks whether input is valid or not.
     *
     * @param input required to be validated
     * @return true if input is alright else false
     */
    boolean isValid(T input);
}
