/*
 * Supplies list rows for picking a terminal color scheme. Each row shows a scheme name in the
 * terminal font, drawn in that scheme's own foreground and background colors, with a marker shown
 * only on the selected row. The count and items come from the shared static list of scheme names,
 * so positions follow that list's order. setSelectedPosition only stores the index, and rows pick
 * it up the next time getView runs.
 */
package terminal.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import colorschemes.ColorSchemes;
import colorschemes.TerminalColorScheme;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

public class ColorSchemeAdapter extends BaseAdapter {

    private int selectedPosition;
    private Typeface typeface;

    public ColorSchemeAdapter(Context context, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The stored value is used as a path inside the app's assets, with a bundled font as the
        // default when nothing is stored.
        String font = AppStorage.getInstance().getPreferences().getString("fontTerminal", "fonts/SourceCodePro-Medium.ttf");
        typeface = Typeface.createFromAsset(context.getAssets(), font);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Resolves the scheme by its name at this position, so the position must be within
        // schemeNames.
        TerminalColorScheme scheme = ColorSchemes.getScheme(ColorSchemes.schemeNames.get(position));
        View view = convertView;

        // A recycled row is reused when one is passed in, and only a fresh row is inflated.
        if (null == view){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.color_scheme_dialog_item, null);
        }

        TextView schemeTitle = view.findViewById(androidx.appcompat.R.id.text);
        if (null != typeface)
            schemeTitle.setTypeface(typeface);

        View selectedLayout = view.findViewById(R.id.selected_layout);

        // Visibility is set in both branches because a recycled row may still show the marker from
        // an earlier position.
        if (selectedPosition == position){
            selectedLayout.setVisibility(View.VISIBLE);
        } else {
            selectedLayout.setVisibility(View.GONE);
        }

        schemeTitle.setTextColor(scheme.getForegroundColor(-1, false));
        schemeTitle.setBackgroundColor(scheme.getBackgroundColor(-1));

        return view;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return ColorSchemes.schemeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return ColorSchemes.schemeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the name list keeps its
        // order.
        return position;
    }
}
