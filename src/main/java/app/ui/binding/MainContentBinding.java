/*
 * Collects the terminal screen's pager, extra-keys row and side panel button from a view the
 * caller has already inflated. bind looks up each id once and the private constructor keeps the
 * results in final fields, so the binding holds whatever views were present at bind time. It has
 * no inflate method and keeps no reference to the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ScrollableViewPager;

/**
 * A view binding for the terminal screen's main content ({@link R.layout#terminal_main_content}):
 * the tab pager, the extra-keys row and the side panel button.
 */
public final class MainContentBinding {
    @NonNull
    public final ScrollableViewPager terminalViewPager;

    @NonNull
    public final LinearLayout terminalAdditionalKeyboard;

    @NonNull
    public final TextView terminalSidePanelButton;

    private MainContentBinding(@NonNull ScrollableViewPager terminalViewPager,
            @NonNull LinearLayout terminalAdditionalKeyboard, @NonNull TextView terminalSidePanelButton) {
        this.terminalViewPager = terminalViewPager;
        this.terminalAdditionalKeyboard = terminalAdditionalKeyboard;
        this.terminalSidePanelButton = terminalSidePanelButton;
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        // Each field comes from a plain findViewById with no missing-id check. The root is never
        // cast, so a root of any View type is accepted.
        return new MainContentBinding(rootView.findViewById(R.id.terminal_view_pager),
                rootView.findViewById(R.id.terminal_additional_keyboard),
                rootView.findViewById(R.id.terminal_side_panel_button));
    }
}
