package validation;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.util.SimpleTextWatcher;

/**
 * The underline-hiding setting is read once from the field at construction and reused on every
 * validation.
 */
public class TextFieldValidator {
    private MaterialEditText editText;
    private final boolean hideUnderlineWhenValid;
    private final SimpleTextWatcher underlineWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (hideUnderlineWhenValid) {
                editText.setHideUnderline(true);
            }
        }
    };

    /**
     * The constructor takes the material editText as a parameter.
     *
     * @param editText The edittext for which we want to apply error.
     */
    public TextFieldValidator(MaterialEditText editText) {
        this.editText = editText;
        hideUnderlineWhenValid = editText.isHideUnderline();
    }

    /**
     * @param error        The String to be displayed under the EditText.
     * @param valid        A boolean which is set true if error is not to be shown.
     *                     Set it false, if you want to show the error.
     */
    private void showError(final String error, boolean valid) {
        // A false value means the validator rejected the text. The underline is then shown so the
        // error is visible.
        if (!valid) {
            if (hideUnderlineWhenValid) {
                editText.setHideUnderline(false);
            }
            editText.setError(error);
            // When configured, the next edit hides the underline again. The error text itself is
            // not cleared here.
            editText.removeTextChangedListener(underlineWatcher);
            editText.addTextChangedListener(underlineWatcher);
        } else {
            if (hideUnderlineWhenValid) {
                editText.setHideUnderline(true);
            }
        }
    }


    /**
     * @param errorMessage    The error message shown when validation fails.
     * @param customValidator A Validator which will validate the text according to the rule.
     * @return The boolean value. True if error is not shown and false if error is shown.
     */
    public boolean validateText(final String errorMessage, Validator<String> customValidator) {
        // The field text is trimmed before validation, so "  a " is checked as "a".
        boolean valid = false;
        if (customValidator != null) {
            valid = customValidator.isValid(editText.getText().toString().trim());
            showError(errorMessage, valid);
            return valid;
        }
        // With no validator, nothing on the field changes and the result is false.
        return false;
    }

    /**
     * @param stringResourceId The string resource id.
     * @param customValidator  The custom Validator which will validate the text according to the rule.
     * @return The boolean value. True if error is not shown and false if error is shown.
     */
    public boolean validateWithResource(int stringResourceId, Validator<String> customValidator) {
        final String errorMessage = editText.getResources().getString(stringResourceId);
        return validateText(errorMessage, customValidator);
    }

    /**
     * Passes no message, so a failure shows no error text but still updates the underline.
     */
    public boolean validate(Validator<String> customValidator) {
        return validateText(null, customValidator);
    }
}
