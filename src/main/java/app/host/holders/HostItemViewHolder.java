/*
 * Binds a host row: a header highlighted with the current search terms, an OS icon in the swivel
 * checkbox, and a formatted description in the footer. When swipe is off, it also reads the
 * SessionManager's active terminal connections for the host. From these it shows a progress ring
 * while any connection is still connecting, switches between the active and inactive OS icons, and
 * shows a tappable connection count that opens a connection menu. Click, long-click and checkbox
 * handling come from BaseSwivelHolder.
 */
package app.host.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;

import app.ui.binding.NewHostsRecyclerItemBinding;

import app.database.BaseHostsFragment;
import app.database.HostConnectionMenuListener;
import app.database.HostContainer;
import app.database.ItemEventListener;

import app.hostmanager.HostDescriptionFormatter;

import icons.OsIconProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import terminal.TerminalConnectionHolder;

import app.util.TextHighlighter;

public final class HostItemViewHolder extends BaseSwivelHolder<HostContainer> implements HostActionsListener {

    public final static Companion Companion = new Companion(null);
    private final NewHostsRecyclerItemBinding binding;
    private HostDescriptionFormatter formatter;
    /**
     * Starts empty; setSearchTerms changes it, and the next bindItem applies the new terms.
     */
    private String[] searchTerms;
    /**
     * SFTP mode hides the connection count even when the host has connections.
     */
    private BaseHostsFragment.SelectionMode selectionMode;
    /**
     * When true, bindItem skips updateActiveState, so the progress ring, icon state and connection
     * count are not refreshed.
     */
    private boolean swipeEnabled;

    public HostItemViewHolder(NewHostsRecyclerItemBinding binding, ItemEventListener interactListener, BaseHostsFragment.SelectionMode selectionMode, boolean swipeEnabled, View.OnDragListener listener) {
        super(binding.getRootView(), interactListener);
        this.binding = binding;
        this.selectionMode = selectionMode;
        this.swipeEnabled = swipeEnabled;
        this.formatter = new HostDescriptionFormatter();
        this.searchTerms = new String[0];
        // A null listener leaves the row with no drag listener.
        itemView.setOnDragListener(listener);
    }

    // Bit 0x10 of the defaults mask replaces the drag listener with null.
    public HostItemViewHolder(NewHostsRecyclerItemBinding binding, ItemEventListener interactListener, BaseHostsFragment.SelectionMode selectionMode, boolean swipeEnabled, View.OnDragListener listener, int defaultsMask, DefaultConstructorMarker marker) {
        this(binding, interactListener, selectionMode, swipeEnabled, (defaultsMask & 16) != 0 ? null : listener);
    }

    private final void updateActiveState(Host host) {
        Context context = this.itemView.getContext();
        Iterable activeTerminalConnection = SessionManager.getInstance().getActiveTerminalConnection();
        List<ActiveConnection> hostConnections = new ArrayList<>();
        Iterator iterator = activeTerminalConnection.iterator();
        while (iterator.hasNext()) {
            ActiveConnection connection = (ActiveConnection) iterator.next();
            boolean belongsToHost = false;
            // Connections with a null host id never match, so they are ignored.
            if (connection.getHostId() != null) {
                Long hostId = connection.getHostId();
                long id = host.getId();
                if (hostId != null && hostId.longValue() == id) {
                    belongsToHost = true;
                }
            }
            if (belongsToHost) {
                hostConnections.add(connection);
            }
        }
        // size is the number of this host's connections; both scans below are skipped when it is
        // zero.
        int size = hostConnections.size();

        // A connection counts as connecting while its holder has no session or a disconnected one.
        boolean hasConnecting = false;
        if (size != 0) {
            for (ActiveConnection connection : hostConnections) {
                TerminalConnectionHolder terminalConnectionHolder = SessionManager.getInstance().getTerminalConnectionHolder((int) connection.getId());
                // A connection whose holder lookup returns null counts as neither connecting nor
                // connected, here and in the next scan.
                if (terminalConnectionHolder != null) {
                    if (terminalConnectionHolder.getSession() == null) {
                        hasConnecting = true;
                        break;
                    }
                    TerminalSession session = terminalConnectionHolder.getSession();
                    if (session == null || !session.isConnected()) {
                        hasConnecting = true;
                        break;
                    }
                }
            }
        }

        boolean hasConnected = false;
        if (size != 0) {
            for (ActiveConnection connection : hostConnections) {
                TerminalConnectionHolder terminalConnectionHolder = SessionManager.getInstance().getTerminalConnectionHolder((int) connection.getId());
                TerminalSession session;
                // hasConnected needs at least one holder with a connected session; with one
                // connected and one still connecting, both flags end up true.
                if (terminalConnectionHolder != null && (session = terminalConnectionHolder.getSession()) != null && session.isConnected()) {
                    hasConnected = true;
                    break;
                }
            }
        }

        // With no connections, the ring is stopped and hidden only if it was visible, and the OS
        // icon switches to its inactive form; the footer keeps the description bindItem set.
        if (size == 0) {
            if (this.binding.roundRectProgress.getVisibility() == View.VISIBLE) {
                this.binding.roundRectProgress.setIndeterminate(false);
                this.binding.roundRectProgress.setVisibility(View.GONE);
            }
            this.binding.swivelCheck.getImageView().setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getInactiveIcon(context));
        } else {
            // If the ring is already animating, a connecting host leaves it untouched. Example:
            // one connected and one connecting session give hasConnecting true, so the ring keeps
            // spinning. It is hidden only when at least one session is connected and none is
            // connecting; when neither flag is set, it is left as it was.
            if (hasConnecting && !this.binding.roundRectProgress.isAnimating()) {
                if (this.binding.roundRectProgress.getVisibility() != View.VISIBLE) {
                    this.binding.roundRectProgress.setVisibility(View.VISIBLE);
                }
                this.binding.roundRectProgress.setIndeterminate(true);
            } else if (hasConnected && !hasConnecting) {
                if (this.binding.roundRectProgress.getVisibility() == View.VISIBLE) {
                    this.binding.roundRectProgress.setIndeterminate(false);
                    this.binding.roundRectProgress.setVisibility(View.GONE);
                }
            }
            this.binding.swivelCheck.getImageView().setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getActiveIcon(context));
            // This overwrites the host description that bindItem put in the footer just before
            // calling this method.
            this.binding.footerText.setText(R.string.active);
        }

        if (size != 0 && this.selectionMode != BaseHostsFragment.SelectionMode.SFTP) {
            String countText = String.valueOf(size);
            // The trailing placeholder character is replaced on screen by the dropdown arrow
            // through the ImageSpan; for 3 connections the text is "3a", and the span covers index
            // 1 to 2.
            SpannableString spannableString = new SpannableString(countText + "a");
            Drawable drawable = ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.ic_arrow_drop_down_black_24dp);
            drawable.setBounds(0, 10, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(drawable), countText.length(), countText.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.binding.additionalClickableInfo.setText(spannableString);
            this.binding.additionalClickableInfo.setVisibility(View.VISIBLE);
            this.binding.additionalClickableInfo.setOnClickListener(new HostConnectionMenuListener(host));
        } else {
            // INVISIBLE rather than GONE keeps the count's space in the layout.
            this.binding.additionalClickableInfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindItem(HostContainer item, boolean isSelected) {
        Context context = this.itemView.getContext();
        Host host = item.getHost();
        SpannableStringBuilder headerText = new SpannableStringBuilder(host.getHeaderText());
        String[] terms = this.searchTerms;
        if (terms.length != 0) {
            // Highlighting runs only when there are terms; otherwise the plain header text is
            // used.
            headerText = TextHighlighter.highlight(terms, headerText);
        }
        this.binding.headerText.setText(headerText);
        // The active icon is set first. updateActiveState replaces it with the inactive one when
        // the host has no connections, but with swipe enabled it stays active.
        this.binding.swivelCheck.getImageView().setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getActiveIcon(context));
        String[] searchTerms = this.searchTerms;
        // The formatter gets a copy of the terms array, so it cannot alter the holder's own array.
        SpannableStringBuilder format = this.formatter.format(host, Arrays.copyOf(searchTerms, searchTerms.length));
        this.binding.footerText.setText(format);
        // An empty description hides the footer and any text shows it again; both branches are
        // needed because views are reused.
        if (TextUtils.isEmpty(format)) {
            this.binding.footerText.setVisibility(View.GONE);
        }
        else {
            this.binding.footerText.setVisibility(View.VISIBLE);
        }
        if (!this.swipeEnabled) {
            updateActiveState(host);
        }
    }

    public final void setSearchTerms(String[] searchTerms) {
        // Stored without copying, and it must not be null because bindItem reads its length; the
        // new terms take effect at the next bind.
        this.searchTerms = searchTerms;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
