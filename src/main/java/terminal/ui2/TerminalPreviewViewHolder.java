/*
 * Binds one ConnectionAdapter.ConnectionItem into a list row that shows a connection's title, OS
 * icon and footer description, plus a live terminal preview in preview mode. bindItem calls title,
 * icon, footer, preview and, in snippet mode, snippet status in that order, so later steps
 * overwrite footer text, background colour and close button visibility set by earlier ones.
 * Session state is looked up in SessionManager by the connection id cast to int, and it decides
 * whether the close button shows and whether the icon is the active one. The three mode flags are
 * fixed at construction.
 */
package terminal.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.host.holders.BaseSwivelHolder;
import app.hostmanager.HostDescriptionFormatter;
import app.util.StringUtils;
import app.util.ThemeUtils;

import colorschemes.ColorSchemes;
import colorschemes.TerminalColorScheme;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.terminal.view.TerminalPreviewView;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.widget.DashRectangleView;

import icons.OsIconProvider;

import connectiontypes.ConnectionType;

import logging.Logger;

import java.net.URI;

import snippets.SnippetExecutionResult;

class TerminalPreviewViewHolder extends BaseSwivelHolder<ConnectionAdapter.ConnectionItem> {

    TextView footerText;
    TextView headerText;
    TextView emptyPreviewText;
    ImageView osIcon;
    /**
     * Set in bindItem to whether the connection has a host id.
     */
    boolean hasHost;
    AppCompatImageView closeButton;
    DashRectangleView progressRing;
    ConstraintLayout bottomPart;
    View topPartOfPreview;
    View bottomPartOfPreview;
    TerminalPreviewView terminalPreview;
    /**
     * When true the row shows the live terminal preview with fixed white and grey text; when false
     * it shows a plain clickable row styled from theme attributes.
     */
    boolean previewMode;
    boolean snippetMode;
    View exitStatusView;
    View backgroundHolder;
    /**
     * Caps close button visibility: when false the button is hidden at construction, and no later
     * bind makes it visible again.
     */
    boolean closeButtonEnabled;

    TerminalPreviewViewHolder(
            View view,
            final ConnectionAdapter.ConnectionListener listener,
            boolean previewMode,
            boolean closeButtonEnabled,
            boolean snippetMode
    ) {
        super(view, listener);
        this.previewMode = previewMode;
        this.snippetMode = snippetMode; //This mode enabled for snippets connections
        this.closeButtonEnabled = closeButtonEnabled;
        closeButton = view.findViewById(R.id.circle_close_button);
        terminalPreview = view.findViewById(R.id.preview_image);
        progressRing = view.findViewById(R.id.round_rect_progress);
        exitStatusView = view.findViewById(R.id.exit_status);
        backgroundHolder = view.findViewById(R.id.terminal_item_background_holder);
        emptyPreviewText = view.findViewById(R.id.empty_preview);
        bottomPart = view.findViewById(R.id.bottom_part_of_item);
        topPartOfPreview = view.findViewById(R.id.top_part_of_preview);
        bottomPartOfPreview = view.findViewById(R.id.bottom_part_of_preview);
        osIcon = view.findViewById(R.id.imageView);
        headerText = view.findViewById(R.id.header_text);
        footerText = view.findViewById(R.id.footer_text);

        // Clicks go through onCloseClicked so that the adapter position is read at click time
        // rather than at bind time.
        closeButton.setOnClickListener((v) -> onCloseClicked(listener, v));
        if (!closeButtonEnabled)
            closeButton.setVisibility(View.GONE);
    }

    private void onCloseClicked(final ConnectionAdapter.ConnectionListener listener, View v) {
        int position = getBindingAdapterPosition();

        // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row is no
        // longer bound to an item, and such clicks are dropped, as are clicks with no listener.
        if (listener != null && position != -1) {
            listener.onClose(position);
        }
    }

    /**
     * Shows snippet progress from the session and the snippet result stored under this connection
     * id. A missing result or exit code -1 means the snippet has not finished: with a session the
     * ring spins and the footer says running or connecting, depending on isConnected; with no
     * session the row shows connection refused. Exit code 0 gives a full green ring with the
     * exit-code text, Integer.MIN_VALUE gives a red ring with the refused text, and any other code
     * gives a red ring with that code, so 127 shows the exit-code string formatted with 127.
     */
    private void bindSnippetStatus(Connection connection){
        Context context = this.itemView.getContext();

        try {
            TerminalSession terminalSession = SessionManager.getInstance().getTerminalSession((int) connection.getId());
            SnippetExecutionResult result = SessionManager.getInstance().getSnippetExecutionResult((int) connection.getId());

            if(result == null || result.getExitCode() == -1){
                if(terminalSession != null){
                    if(footerText != null) {
                        progressRing.setVisibility(View.VISIBLE);
                        progressRing.setIndeterminate(true);
                        exitStatusView.setVisibility(View.GONE);

                        if(terminalSession.isConnected()){
                            footerText.setText(R.string.snippet_status_running_snippet);
                            emptyPreviewText.setVisibility(View.GONE);
                        }else {
                            footerText.setText(R.string.progressdialog_connecting);
                            emptyPreviewText.setVisibility(View.VISIBLE);
                            emptyPreviewText.setText(R.string.progressdialog_connecting);
                        }
                    }
                }else {
                    // No session and no finished result: the ring is set red and full, then hidden
                    // below when footerText exists, so the exit status view is shown in its place.
                    progressRing.setVisibility(View.VISIBLE);
                    progressRing.setColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_red));
                    progressRing.setProgress(1.0f);

                    if(footerText != null){
                        progressRing.setVisibility(View.GONE);
                        exitStatusView.setVisibility(View.VISIBLE);
                        emptyPreviewText.setVisibility(View.VISIBLE);
                        emptyPreviewText.setText(R.string.snippet_status_connection_refused);
                        footerText.setText(R.string.snippet_status_connection_refused);
                    }
                }
            }else {
                if(result.getExitCode() == 0){
                    progressRing.setVisibility(View.VISIBLE);
                    progressRing.setColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_green));
                    progressRing.setProgress(1.0f);

                    if(footerText != null) {
                        // The same formatted string fills both the footer and the empty-preview
                        // label.
                        String statusText = context.getString(R.string.snippet_status_exit_code, result.getExitCode());
                        footerText.setText(statusText);
                        emptyPreviewText.setVisibility(View.VISIBLE);
                        emptyPreviewText.setText(statusText);
                    }
                }else if(result.getExitCode() == Integer.MIN_VALUE){
                    progressRing.setVisibility(View.VISIBLE);
                    progressRing.setColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_red));
                    progressRing.setProgress(1.0f);

                    if(footerText != null) {
                        footerText.setText(R.string.snippet_status_connection_refused);
                        emptyPreviewText.setVisibility(View.VISIBLE);
                        emptyPreviewText.setText(R.string.snippet_status_connection_refused);
                    }
                } else {
                    progressRing.setVisibility(View.VISIBLE);
                    progressRing.setColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_red));
                    progressRing.setProgress(1.0f);

                    if(footerText != null){
                        String statusText = context.getString(R.string.snippet_status_exit_code, result.getExitCode());
                        footerText.setText(statusText);
                        emptyPreviewText.setVisibility(View.VISIBLE);
                        emptyPreviewText.setText(statusText);
                    }
                }
            }

            //Show 'close' button only for current session
            if(terminalSession == null){
                // The grey background overrides the white that bindPreview set earlier in
                // bindItem, which marks rows whose session is gone.
                closeButton.setVisibility(View.GONE);
                backgroundHolder.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_light_grey_5));
            }else if(closeButtonEnabled) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception exception){
            // A failure part way through is only logged, and the row keeps whatever state had
            // already been applied.
            Logger.CrashReporter.d(exception);
        }
    }

    /**
     * With no alias, the formatted URI host becomes the header and the footer is cleared; with an
     * alias, the alias is the header and the host moves to the footer. For example, alias web with
     * host example.org gives header web and footer example.org. A null URI gives an empty host
     * string, and bindFooter may later replace the footer.
     */
    void bindTitle(URI uri, String givenTitle) {
        String defaultTitle = uri != null ? StringUtils.formatUriHost(uri) : "";
        if (TextUtils.isEmpty(givenTitle)) {
            headerText.setText(defaultTitle);
            footerText.setText("");
        } else {
            headerText.setText(givenTitle);
            footerText.setText(defaultTitle);
        }
    }

    void bindPreview(Connection connection) {
        // The background is reset to white on every bind because rows are reused, and
        // bindSnippetStatus may grey it again afterwards.
        backgroundHolder.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_white));

        // 0: light theme, 1: dark theme
        if (previewMode) {
            // Theme values other than 0 and 1 match no case and leave the bottom background as it
            // was.
            switch (TermiusStorage.getInstance().getTheme()) {
                case 1:
                    bottomPart.setBackgroundResource(R.drawable.terminal_layout_under_preview_dark);
                    break;
                case 0:
                    bottomPart.setBackgroundResource(R.drawable.terminal_layout_under_preview);
                    break;
            }
        } else {
            switch (TermiusStorage.getInstance().getTheme()) {
                case 1:
                    bottomPart.setBackgroundResource(R.drawable.clickable_layout_bg_dark);
                    break;
                case 0:
                    bottomPart.setBackgroundResource(R.drawable.clickable_layout_bg);
                    break;
            }
        }

        if (previewMode) {
            try {
                // The empty-preview label shows only when no session exists for this id.
                if (SessionManager.getInstance().getTerminalSession((int) connection.getId()) == null) {
                    emptyPreviewText.setVisibility(View.VISIBLE);
                } else
                    emptyPreviewText.setVisibility(View.GONE);

                terminalPreview.setTerminalSessionId((int) connection.getId());
                terminalPreview.setAttachedView(true);
                terminalPreview.setVisibility(View.VISIBLE);
                // An empty or missing scheme name falls back to ConnectionAdapter.DEFAULT_COLOR_SCHEME.
                String colorSchemeName = connection.getColorScheme();
                TerminalColorScheme colorScheme = ColorSchemes.getScheme(
                        TextUtils.isEmpty(colorSchemeName) ? ConnectionAdapter.DEFAULT_COLOR_SCHEME : colorSchemeName
                );
                // Colour index -1 of the scheme is applied to the preview and to both end pieces,
                // so the three parts share one colour.
                int backgroundColor = colorScheme.getColor(-1);
                terminalPreview.setBackgroundColor(backgroundColor);
                topPartOfPreview.setBackgroundResource(R.drawable.terminal_layout_top_preview);
                bottomPartOfPreview.setBackgroundResource(R.drawable.terminal_layout_bottom_preview);
                // These casts expect the drawables just set to be GradientDrawable; any other type
                // throws and is caught below.
                GradientDrawable topDrawable = (GradientDrawable) topPartOfPreview.getBackground();
                GradientDrawable bottomDrawable = (GradientDrawable) bottomPartOfPreview.getBackground();
                int colorFromTheme = colorScheme.getColor(-1);
                topDrawable.setColor(colorFromTheme);
                bottomDrawable.setColor(colorFromTheme);
                terminalPreview.requestLayout();
            } catch (Exception e) {
                Logger.CrashReporter.d(e);
            }
        }

        if (previewMode) {
            // The preview's parent container is hidden when the preview itself is INVISIBLE, and
            // shown otherwise.
            if (terminalPreview.getVisibility() == View.INVISIBLE) {
                ((View) terminalPreview.getParent()).setVisibility(View.GONE);
            } else {
                ((View) terminalPreview.getParent()).setVisibility(View.VISIBLE);
            }
            headerText.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_white));
            footerText.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.palette_light_grey_4));
            closeButton.setImageResource(R.drawable.ic_circled_close_transparent);
        } else {
            ((View) terminalPreview.getParent()).setVisibility(View.GONE);
            // In plain mode the header colour comes from a theme attribute, while the footer
            // colour is left unchanged.
            headerText.setTextColor(ThemeUtils.getThemeAttrData(this.itemView.getContext(), R.attr.clickableLayoutTitleColor));
            closeButton.setImageResource(ThemeUtils.getThemeAttrResourceId(this.itemView.getContext(), R.attr.circled_close_icon));
        }

        //Show 'close' button only for current session
        if (SessionManager.getInstance().getTerminalSession((int) connection.getId()) == null) {
            // Same rule as in bindSnippetStatus: the close button shows only while a session
            // exists and closing is enabled.
            closeButton.setVisibility(View.GONE);
        } else if (closeButtonEnabled) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In snippet mode the footer is left for bindSnippetStatus; otherwise the formatted host
     * description replaces the text that bindTitle put there.
     */
    void bindFooter(Connection connection, HostDescriptionFormatter hostDescriptionFormatter) {
        if (!snippetMode)
            footerText.setText(hostDescriptionFormatter.format(connection));
    }

    /**
     * Chooses the icon source. A connection whose host id is found in the hosts database uses that
     * host's OS type, a local connection uses the Android icon, and any other connection uses its
     * own OS type. A live session selects the active variant of the icon, and no session selects
     * the inactive one.
     */
    void bindIcon(Connection connection) {
        HostDBModel hostDBModel;
        // The database lookup is skipped when there is no host id, and an id that is not found
        // also leaves hostDBModel null.
        if (connection.getHostId() != null) {
            hostDBModel = AppComponent.getInstance().getHostsDBAdapter().getItemByLocalId(connection.getHostId());
        } else {
            hostDBModel = null;
        }
        TerminalSession terminalSession = SessionManager.getInstance().getTerminalSession((int) connection.getId());

        if (hostDBModel == null) {
            if (connection.getType() == ConnectionType.local) {
                if (terminalSession != null) {
                    osIcon.setImageDrawable(OsIconProvider.getOsIcon(OsIconProvider.HostChainOption.android).getActiveIcon(this.itemView.getContext()));
                } else {
                    osIcon.setImageDrawable(OsIconProvider.getOsIcon(OsIconProvider.HostChainOption.android).getInactiveIcon(this.itemView.getContext()));
                }
            } else {
                // A non-local connection without a stored host is cast to ActiveConnection, so
                // another Connection subtype here would throw ClassCastException.
                Connection activeConnection = (ActiveConnection) connection;
                if (terminalSession != null) {
                    osIcon.setImageDrawable(OsIconProvider.getOsIcon(activeConnection.getOsModelType())
                            .getActiveIcon(this.itemView.getContext()));
                } else {
                    osIcon.setImageDrawable(OsIconProvider.getOsIcon(activeConnection.getOsModelType())
                            .getInactiveIcon(this.itemView.getContext()));
                }
            }
        } else {
            if (terminalSession != null) {
                osIcon.setImageDrawable(OsIconProvider.getOsIcon(hostDBModel.getOsModelType())
                        .getActiveIcon(this.itemView.getContext()));
            } else {
                osIcon.setImageDrawable(OsIconProvider.getOsIcon(hostDBModel.getOsModelType())
                        .getInactiveIcon(this.itemView.getContext()));
            }
        }
    }

    @Override
    protected void bindItem(ConnectionAdapter.ConnectionItem item, boolean isSelectable) {
        Connection connection = item.connection;
        bindTitle(connection.getUri(), connection.getAlias());
        this.hasHost = connection.getHostId() != null;
        HostDescriptionFormatter hostDescriptionFormatter = new HostDescriptionFormatter();
        bindIcon(connection);
        bindFooter(connection, hostDescriptionFormatter);
        bindPreview(connection);
        // Snippet status runs last so that its footer, background and close button settings win
        // over those of the earlier binds.
        if(snippetMode) bindSnippetStatus(connection);
    }
}
