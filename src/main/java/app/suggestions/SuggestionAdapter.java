/*
 * RecyclerView adapter that renders a SuggestionStore as three row kinds chosen by
 * getItemViewType: 0 for items, 2 for hints and -1 for headers. onCreateViewHolder inflates a
 * layout per kind and wires click handlers. At event time these re-read the adapter position,
 * fetch the suggestion from the store and pass it to the listener. Stable ids are on, so getItemId
 * derives each id from a connection id, a hash of connection fields, action text, hint text or a
 * header resource. Item rows also query SessionManager to show a progress bar for hosts whose
 * terminal session is not yet connected. The adapter reads the store directly, so refresh is
 * needed after it changes.
 */
package app.suggestions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ThemeUtils;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.widget.DashRectangleView;

import icons.IconProvider;

import connectiontypes.ConnectionType;

import app.model.Suggestion;

import suggestions.SuggestionStore;

import terminal.TerminalConnectionHolder;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    /**
     * Read live for size, items, sort order and the recently-used flag on every bind and click.
     */
    private final SuggestionStore suggestions;

    public SuggestionAdapter(SuggestionStore suggestions, SuggestionActionListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
        // With stable ids, getItemId must return the same id for the same suggestion across
        // refreshes.
        setHasStableIds(true);
    }

    /**
     * May be null; clicks are then ignored and long clicks return false.
     */
    private SuggestionActionListener listener;

    private void onItemClick(SuggestionViewHolder holder, View view) {
        // The position is resolved per click because the holder may have been rebound. NO_POSITION
        // marks a row being removed, and the size check covers a store that shrank before the
        // layout updated.
        final int adapterPosition = holder.getAdapterPosition();
        if (listener != null && adapterPosition != RecyclerView.NO_POSITION && suggestions.size()  > adapterPosition) {
            listener.onItemClick(suggestions.get(adapterPosition));
        }
    }

    private boolean onItemLongClick(SuggestionViewHolder holder, View view) {
        final int adapterPosition = holder.getAdapterPosition();
        // Short-circuits, so the listener is asked only when every guard passes; its answer
        // becomes the view's consumed flag.
        return listener != null && adapterPosition != RecyclerView.NO_POSITION && suggestions.size()  > adapterPosition && listener.onItemLongClick(suggestions.get(adapterPosition));
    }

    /**
     * Hint rows go to the same listener methods as item rows.
     */
    private void onHintClick(HintViewHolder holder, View view) {
        final int adapterPosition = holder.getAdapterPosition();
        if (listener != null && adapterPosition != RecyclerView.NO_POSITION && suggestions.size()  > adapterPosition) {
            listener.onItemClick(suggestions.get(adapterPosition));
        }
    }

    private boolean onHintLongClick(HintViewHolder holder, View view) {
        final int adapterPosition = holder.getAdapterPosition();
        return listener != null && adapterPosition != RecyclerView.NO_POSITION && suggestions.size()  > adapterPosition && listener.onItemLongClick(suggestions.get(adapterPosition));
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        // Sort order and the recently-used flag are store-wide; header and hint holders ignore
        // them.
        holder.bind(suggestions.get(position), suggestions.getSortBy(), suggestions.wasRecentlyUsed());
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match getItemViewType, and any type other than 0 or 2, including -1, becomes a
        // header.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item, parent, false);
            SuggestionViewHolder holder = new ItemViewHolder(view);

            // Item rows attach listeners to the inner clickable_layout, while hint rows use the
            // whole itemView.
            holder.itemView.findViewById(R.id.clickable_layout).setOnClickListener(v -> this.onItemClick(holder, v));
            holder.itemView.findViewById(R.id.clickable_layout).setOnLongClickListener(v -> this.onItemLongClick(holder, v));
            return holder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_hint_item, parent, false);
            SuggestionAdapter.HintViewHolder holder = new SuggestionAdapter.HintViewHolder(view);

            holder.itemView.setOnClickListener(v -> this.onHintClick(holder, v));
            holder.itemView.setOnLongClickListener(v -> this.onHintLongClick(holder, v));
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_header, parent, false);
            // Headers get no listeners and do not react to clicks.
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // Used for any row that matches no branch below, for example a type-0 row with no
        // connection and an empty action.
        long id = System.nanoTime();
        int type = getItemViewType(position);
        Suggestion suggestion = suggestions.get(position);
        if (type == 0 && suggestion.getConnection() != null) {
            id = suggestion.getConnection().getId();
            if (id == 0) {
                // Unsaved connection: derive a stable id from its address, alias and protocol
                StringBuilder sb = new StringBuilder();
                Connection connection = suggestion.getConnection();
                sb.append(connection.getHost());
                sb.append(connection.getAlias());
                // Local rows add the path, and ssh or telnet rows add the type name and port.
                // Other types add only host and alias, and a null part appends "null". For
                // example, host "h", alias "a" and ssh port 22 hash "hassh22".
                if (connection.getType() == ConnectionType.local) {
                    sb.append(connection.getLocalProperties().getLocalPath());
                } else if (connection.getType() == ConnectionType.ssh) {
                    sb.append(ConnectionType.ssh.name());
                    sb.append(connection.getSafeSshProperties().getPortOrDefaultValue());
                } else if (connection.getType() == ConnectionType.telnet) {
                    sb.append(ConnectionType.telnet.name());
                    sb.append(connection.getSafeTelnetProperties().getPortOrDefaultValue());
                }
                // String.hashCode is an int widened to long, so these ids may be negative.
                id = sb.toString().hashCode();
            }
        } else if (type == 0 && !TextUtils.isEmpty(suggestion.getAction())) {
            id = suggestion.getAction().hashCode();
        } else if (type == 2) {
            id = suggestion.getText().hashCode();
        } else if (type == -1) {
            // Header ids count down from Long.MAX_VALUE, far above the int range used by the
            // hashed ids. For example, resource 5 gives Long.MAX_VALUE - 5.
            id = Long.MAX_VALUE - suggestion.getHeaderTitleRes();
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Hint is checked first, so a suggestion flagged as both hint and header renders as a
        // hint.
        if (suggestions.get(position).isHint()) {
            return 2;
        }
        return suggestions.get(position).isHeader() ? -1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.suggestions.size();
    }

    /** Redraws every row after the store changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The boolean from onItemLongClick is returned to the view as whether the long click was
     * consumed.
     */
    public interface SuggestionActionListener {
        void onItemClick(Suggestion element);
        boolean onItemLongClick(Suggestion element);
    }

    /**
     * A shared base lets one adapter type parameter cover all three row kinds.
     */
    abstract static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public SuggestionViewHolder(View view) {
            super(view);
        }

        public abstract void bind(Suggestion element, String[] sortBy, boolean wasRecentlyUsed);
    }

    private static class ItemViewHolder extends SuggestionViewHolder {
        DashRectangleView progressView;
        ImageView iconView;
        TextView headerView;
        TextView footerView;

        ItemViewHolder(View view) {
            super(view);
            progressView = view.findViewById(R.id.round_rect_progress);
            iconView = view.findViewById(R.id.icon_image);
            headerView = view.findViewById(R.id.header_text);
            footerView = view.findViewById(R.id.footer_text);
        }

        @Override
        public void bind(Suggestion element, String[] sortBy, boolean wasRecentlyUsed) {
            // Colour and enabled state are reset on every bind so a recycled row does not keep a
            // disabled look from an earlier suggestion.
            headerView.setTextColor(ThemeUtils.getThemeAttrData(headerView.getContext(), R.attr.clickableLayoutTitleColor));
            itemView.setEnabled(true);
            // The Bonjour search entry is disabled while local discovery is running
            if ("Start Bonjour (DNS-SD) search".equals(element.getAction()) && element.getText().equals(itemView.getContext().getString(R.string.discovering_local_hosts))) {
                itemView.setEnabled(false);
                headerView.setTextColor(androidx.core.content.ContextCompat.getColor(headerView.getContext(), R.color.secondary_text));
            }
            headerView.setText(element.getTitle(sortBy));

            IconProvider iconProvider = element.getIcon();
            CharSequence footer = element.getSubtitle(sortBy, wasRecentlyUsed);

            // GONE rather than INVISIBLE, so the layout collapses when there is no icon.
            if (iconProvider != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(iconProvider.getIcon(this.iconView.getContext()));
            } else {
                iconView.setVisibility(View.GONE);
            }

            // isEmpty also treats null as empty, so a missing subtitle hides the footer.
            if (TextUtils.isEmpty(footer)) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
                footerView.setText(footer);
            }
            // Hidden before the scan so a recycled row does not keep an earlier row's progress
            // bar.
            progressView.setVisibility(View.INVISIBLE);
            if (element.getConnection() != null && element.getConnection().getHostId() != null) {
                Iterable<ActiveConnection> connections = SessionManager.getInstance().getActiveTerminalConnection();
                for (Connection connection : connections) {
                    if (element.getConnection().getHostId().equals(connection.getHostId())) {
                        // The long connection id is cast to int for the lookup. Progress shows
                        // when a holder exists but its session is null or not connected, and the
                        // first match ends the loop.
                        TerminalConnectionHolder connectionHolder = SessionManager.getInstance().getTerminalConnectionHolder((int) connection.getId());
                        if (connectionHolder != null && (connectionHolder.getSession() == null || !connectionHolder.getSession().isConnected())) {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setIndeterminate(true);
                            break;
                        }
                    }
                }
            }

        }
    }

    private static class HeaderViewHolder extends SuggestionViewHolder {
        TextView titleView;

         /**
          * Looks up android.R.id.text1, so every layout bound by this class or its subclass needs
          * that id.
          */
         public HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(android.R.id.text1);
        }

        @Override
        public void bind(Suggestion element, String[] sortBy, boolean wasRecentlyUsed) {
            titleView.setText(element.getHeaderTitleRes());
        }
    }

    /**
     * Reuses the header's titleView lookup but shows the suggestion's title text instead of a
     * string resource.
     */
    private static class HintViewHolder extends HeaderViewHolder {

        HintViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Suggestion element, String[] sortBy, boolean wasRecentlyUsed) {
            titleView.setText(element.getTitle(sortBy));
        }
    }
}
