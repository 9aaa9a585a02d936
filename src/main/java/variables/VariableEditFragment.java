/*
 * Lets the user create or edit a name/value variable. newInstance puts an optional JSON pair into
 * the arguments, and onCreate parses it. onCreateView fills the two fields and builds their
 * validators. initEditor rebuilds the options menu on each edit so isSaveDisabled is checked
 * again. saveHost checks both fields, leaves the screen and passes the pair to the listener.
 * onCreateView must run before initEditor, isSaveDisabled or saveHost, because those read the
 * fields and validators it sets.
 */
package variables;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

import app.editmodel.BaseSaveableFragment;
import app.mvp.CountProvider;
import app.util.SimpleTextWatcher;
import validation.TextFieldValidator;

import java.lang.reflect.Type;

public class VariableEditFragment extends BaseSaveableFragment implements CountProvider {
    /**
     * Parsed from the arguments when editing and null for a new variable. count uses it to pick
     * the title, and saveHost replaces it with the fields' current text.
     */
    private Pair<String, String> pair;
    private MaterialEditText nameField;
    private MaterialEditText valueField;
    private TextFieldValidator nameValidator;
    private TextFieldValidator valueValidator;
    private Gson gson = new Gson();
    private OnVariableSavedListener listener;

    private Pair<String, String> collectPair() {
        // Reads both fields at save time, so the listener gets exactly what is on screen. The name
        // has already been uppercased by the input filter.
        this.pair = new Pair<>(nameField.getText().toString(), valueField.getText().toString());
        return this.pair;
    }

    private void createValidators() {
        nameValidator = new TextFieldValidator(nameField);
        valueValidator = new TextFieldValidator(valueField);
    }

    private boolean validateRequiredFields() {
        // && stops at the first failure. If the name is empty the value field is not checked, so
        // only the name error shows, and the save is refused either way.
        return nameValidator.validateWithResource(R.string.required_field, VariableEditFragment::isNameFilled) && valueValidator.validateWithResource(R.string.required_field, VariableEditFragment::isValueFilled);
    }

    private boolean validateContents() {
        // Called through isSaveDisabled. The validators are null until createValidators has run in
        // onCreateView.
        return nameValidator.validate(VariableEditFragment::isNameValid) && valueValidator.validate(VariableEditFragment::isValueValid);
    }

    /**
     * variableJson should hold a name and value Pair as JSON. It is parsed in onCreate.
     */
    public static VariableEditFragment newInstance(String variableJson) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads. A null or empty string makes the screen a
        // new-variable screen.
        bundle.putString("variable_key", variableJson);
        VariableEditFragment variableEditFragment = new VariableEditFragment();
        variableEditFragment.setArguments(bundle);
        return variableEditFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().containsKey("variable_key")) {
            String variableJson = getArguments().getString("variable_key");
            // A missing or empty string leaves pair null, so the fields start blank and count
            // returns the new-variable title.
            if (!TextUtils.isEmpty(variableJson)) {
                Type type = new TypeToken<Pair<String, String>>() {
                }.getType();
                try {
                    // Gson fills the Pair's first and second fields from the JSON object's keys of
                    // the same names. Malformed JSON is caught and leaves pair null.
                    pair = gson.fromJson(variableJson, type);
                } catch (JsonSyntaxException ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(R.layout.variable_edit_fragment, viewGroup, false);
        nameField = view.findViewById(R.id.variable_name);
        // AllCaps uppercases letters as they are entered, so the saved name holds capitals only.
        nameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        valueField = view.findViewById(R.id.variable_value);
        if (pair != null) {
            nameField.setText(pair.first);
            valueField.setText(pair.second);
        }
        // Must follow the findViewById calls, because each validator is built around its field.
        createValidators();
        return wrapContentView(view);
    }

    @Override
    public void initEditor() {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilding the options menu on every keystroke lets the save action follow the
                // current field contents.
                getActivity().invalidateOptionsMenu();
            }
        };
        nameField.addTextChangedListener(textWatcher);
        valueField.addTextChangedListener(textWatcher);
    }

    @Override
    protected void saveHost() {
        if (!validateRequiredFields()) {
            return;
        }
        // The screen is popped before the listener runs. setListener must have been called first,
        // otherwise the call fails after the pop.
        getFragmentManager().popBackStack();
        listener.onSave(collectPair());
    }

    private static boolean isNameFilled(String nameString) {
        return !TextUtils.isEmpty(nameString);
    }

    private static boolean isValueFilled(String valueString) {
        return !TextUtils.isEmpty(valueString);
    }

    private static boolean isNameValid(String nameString) {
        return !TextUtils.isEmpty(nameString);
    }

    private static boolean isValueValid(String valueString) {
        return !TextUtils.isEmpty(valueString);
    }

    public void setListener(OnVariableSavedListener onVariableSavedListener) {
        this.listener = onVariableSavedListener;
    }

    @Override
    public int count() {
        // Returns a string resource id for the title, not a number. For example, a null pair gives
        // R.string.new_variable.
        return pair == null ? R.string.new_variable : R.string.edit_variable;
    }

    @Override
    public boolean isSaveDisabled() {
        return !validateContents();
    }

    public interface OnVariableSavedListener {
        void onSave(Pair<String, String> pair);
    }
}
