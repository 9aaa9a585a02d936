/*
 * Fragment page made through newInstance, whose argument decides whether the colour-scheme spinner
 * appears. The host sets a listener, and onCreateView fills a size picker and two spinners from
 * the default shared preferences and the resource arrays. The Done button hands the chosen values
 * to the listener, if there is one, and pops the parent back stack.
 */
package app.fonts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.server.auditor.ssh.client.R;

import java.util.Arrays;

import colorschemes.ColorSchemes;

/**
 * Picks the terminal font size, colour scheme and font. It starts from the stored "fontSize",
 * "color_scheme_settings" and "fontTerminal"; Done reports the choice and closes the page.
 */
public class FontSettingsDialog extends Fragment {

    private static final String SHOW_COLOR_SCHEMES = "show_color_schemes";

    public static class Font {
        public final String value;
        public final String name;

        public Font(String value, String name) {
            this.value = value;
            this.name = name;
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(Integer fontSize, String colorScheme, Font font);
    }

    /**
     * Read only when Done is pressed; when it is null the choice goes nowhere, but the page still
     * closes.
     */
    private OnFontSelectedListener listener;

    public static FontSettingsDialog newInstance(boolean showColorSchemes) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_COLOR_SCHEMES, showColorSchemes);
        FontSettingsDialog dialog = new FontSettingsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_settings_dialog, container, false);
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String[] fontValues = getResources().getStringArray(R.array.FontValues);
        String[] fontNames = getResources().getStringArray(R.array.FontArray);

        NumberPicker sizePicker = view.findViewById(R.id.font_size_picker);
        // Sizes run from 4 to 40. A stored size that is not a number falls back to 8, and one out
        // of range is clamped, e.g. "60" shows as 40.
        sizePicker.setMinValue(4);
        sizePicker.setMaxValue(40);
        int size = 8;
        try {
            size = Integer.parseInt(preferences.getString("fontSize", "8"));
        } catch (NumberFormatException ignored) {
        }
        sizePicker.setValue(Math.max(4, Math.min(40, size)));

        Spinner schemeSpinner = view.findViewById(R.id.color_scheme_spinner);
        schemeSpinner.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, ColorSchemes.schemeNames));
        // indexOf gives -1 for a stored scheme name not in the list, so Math.max selects the first
        // scheme instead.
        schemeSpinner.setSelection(Math.max(0, ColorSchemes.schemeNames.indexOf(
                preferences.getString("color_scheme_settings", ColorSchemes.getDefaultScheme()))));
        // With no arguments the spinner shows. When it is hidden, Done reports an empty string as
        // the scheme.
        boolean showColorSchemes = getArguments() == null || getArguments().getBoolean(SHOW_COLOR_SCHEMES, true);
        schemeSpinner.setVisibility(showColorSchemes ? View.VISIBLE : View.GONE);

        Spinner fontSpinner = view.findViewById(R.id.font_spinner);
        fontSpinner.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, fontNames));
        // The spinner position indexes both FontValues and FontArray, so the two arrays must keep
        // the same length and order. An unknown stored value selects the first font.
        fontSpinner.setSelection(Math.max(0, Arrays.asList(fontValues).indexOf(
                preferences.getString("fontTerminal", fontValues[0]))));

        view.findViewById(R.id.font_settings_done).setOnClickListener(v -> {
            // Clearing focus commits a size still being typed into the picker, so getValue returns
            // it.
            sizePicker.clearFocus();
            int font = fontSpinner.getSelectedItemPosition();
            if (listener != null) {
                listener.onFontSelected(sizePicker.getValue(),
                        showColorSchemes ? (String) schemeSpinner.getSelectedItem() : "",
                        new Font(fontValues[font], fontNames[font]));
            }
            getParentFragmentManager().popBackStack();
        });
        return view;
    }
}
