/*
 * Holds typed references to the terminal screen layout, whose root is a TerminalDrawerLayout
 * holding an included main content sub-layout and a FrameLayout side panel. inflate produces the
 * view tree and calls bind. bind binds the include through MainContentBinding and looks up the
 * side panel, and throws with the missing id's name if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.TerminalDrawerLayout;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout file {@link R.layout#ssh_terminal}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class TerminalDrawerBinding {
    // Same object as drawerLayout, because bind casts the root view and passes it for both.
    @NonNull
    private final TerminalDrawerLayout root;

    @NonNull
    public final MainContentBinding mainContent;

    @NonNull
    public final TerminalDrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout sidePanelFrame;

    private TerminalDrawerBinding(
            @NonNull final TerminalDrawerLayout root,
            @NonNull final MainContentBinding mainContent,
            @NonNull final TerminalDrawerLayout drawerLayout,
            @NonNull final FrameLayout sidePanelFrame) {
        this.root = root;
        this.mainContent = mainContent;
        this.drawerLayout = drawerLayout;
        this.sidePanelFrame = sidePanelFrame;
    }

    @NonNull
    public TerminalDrawerLayout getRoot() {
        return root;
    }

    @NonNull
    public static TerminalDrawerBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        // Only two lookups can fail: the include and the side panel frame. The drawer layout is
        // the root itself and is never looked up.
        missingId: {
            id = R.id.ssh_terminal_main_content_include;
            final View mainContentInclude = ViewFinder.findChild(rootView, R.id.ssh_terminal_main_content_include);
            if (mainContentInclude == null) {
                break missingId;
            }
            final MainContentBinding mainContent = MainContentBinding.bind(mainContentInclude);

            // This cast comes before the side panel lookup, so a root of another type throws
            // ClassCastException even when the side panel is also missing.
            final TerminalDrawerLayout drawerLayout = (TerminalDrawerLayout) rootView;

            id = R.id.terminal_side_panel_frame;
            final FrameLayout sidePanelFrame = (FrameLayout) ViewFinder.findChild(rootView, R.id.terminal_side_panel_frame);
            if (sidePanelFrame == null) {
                break missingId;
            }

            return new TerminalDrawerBinding((TerminalDrawerLayout) rootView, mainContent, drawerLayout, sidePanelFrame);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Overload with no parent and no attaching; without a parent, the inflater cannot build layout
    // params for the root from the XML.
    @NonNull
    public static TerminalDrawerBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // Inflates with attach set to false, then adds the root to the parent only when attachToParent
    // is true, which requires a non-null parent.
    @NonNull
    public static TerminalDrawerBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.ssh_terminal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
