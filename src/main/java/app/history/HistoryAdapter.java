/*
 * RecyclerView adapter that shows history rows and section headers from a caller-supplied list,
 * plus an optional trailing loading row. Each HistoryItem holds a host (view type 1) or a header
 * (type -1). The position just past the list is the loading row (type -2). Stable ids come from
 * the host's remote id, falling back to its local id, from the header's hash, or Long.MAX_VALUE
 * for the loading row. setShowLoading changes only the flag, which changes getItemCount, so the
 * adapter must be notified for the row to appear or go away.
 */
package app.history;

import app.recycler.RecyclerAdapter;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.host.holders.BaseItemHolder;
import app.host.holders.FlippableItemHolder;
import app.host.holders.TitledViewHolder;

import app.database.ItemEventListener;

import app.util.DateFormatUtils;
import app.util.StringUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.UsedHost;

import icons.OsIconProvider;
import connectiontypes.ConnectionType;

import java.net.URI;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerAdapter<BaseItemHolder<HistoryAdapter.HistoryItem>> {

    /**
     * The caller's list is used as given, so changes the caller makes to it show up here after a
     * notify.
     */
    private final List<HistoryItem> adapterList;
    private final ItemEventListener mListener;
    private long selectedId;
    private boolean showLoading;

    public HistoryAdapter(final List<HistoryItem> adapterList,
                          final ItemEventListener listener) {
        this.adapterList = adapterList;
        this.mListener = listener;
        // With stable ids on, getItemId must give each row a distinct id that does not change
        // across binds.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // This position exists only when showLoading adds the extra slot.
        if (position == adapterList.size()) {
            return -2;
        }
        return adapterList.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        final int type = getItemViewType(position);
        if (type == 1) {
            // The remote id is preferred. A host with remote id 17 and local id 5 gets 17; a host
            // with no remote id gets 5.
            return adapterList.get(position).host.getRemoteId() != null
                    ? adapterList.get(position).host.getRemoteId()
                    : adapterList.get(position).host.getId();
        } else if (type == -2) {
            return Long.MAX_VALUE;
        } else {
            // Headers with equal text get equal ids.
            return adapterList.get(position).header.hashCode();
        }
    }

    @Override
    public BaseItemHolder<HistoryItem> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater from = LayoutInflater.from(parent.getContext());
        if (viewType == -1) { // header
            return new HeaderViewHolder(from.inflate(R.layout.header, parent, false));
        } else if (viewType == -2) {
            return new LoadingViewHolder(from.inflate(R.layout.layout_loading_item, parent, false));
        } else {
            return new HistoryViewHolder(from.inflate(R.layout.history_item, parent, false),
                    mListener);
        }
    }

    @Override
    public void onBindViewHolder(final BaseItemHolder<HistoryItem> holder, final int position) {
        // Positions past the list reach only the loading holder, which is bound with a null item.
        if (position < adapterList.size()) {
            holder.bind(adapterList.get(position), isSelected(position));
        } else {
            holder.bind(null, false);
        }
    }

    @Override
    public int getItemCount() {
        // Ten items with loading on give a count of 11.
        return adapterList.size() + (showLoading ? 1 : 0);
    }

    public long getSelectedId() {
        return selectedId;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Only one of host or header is set, by whichever constructor is used.
     */
    static class HistoryItem {
        UsedHost host;
        String header;

        HistoryItem(UsedHost host) {
            this.host = host;
        }

        HistoryItem(String header) {
            this.header = header;
        }

        public int getViewType() {
            if (host != null) {
                return 1;
            } else {
                // With no host and an empty header, the item reports the loading type -2.
                if (TextUtils.isEmpty(header)) {
                    return -2;
                } else {
                    return -1;
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            HistoryItem that = (HistoryItem) o;

            // Compares host and header, treating two nulls as equal.
            if (host != null ? !host.equals(that.host) : that.host != null) return false;
            return !(header != null ? !header.equals(that.header) : that.header != null);

        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal items hash alike.
            int result = host != null ? host.hashCode() : 0;
            result = 31 * result + (header != null ? header.hashCode() : 0);
            return result;
        }
    }

    /**
     * Not static, because bind reads the enclosing adapter's showLoading flag.
     */
    private class LoadingViewHolder extends BaseItemHolder<HistoryItem> {

        View progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);

        }

        @Override
        public void bind(HistoryItem item, boolean isActivated) {
            // The flag is checked at bind time, so a rebound loading row hides its progress bar
            // once loading is turned off.
            if (isShowLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    static class HeaderViewHolder extends TitledViewHolder<HistoryItem> {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HistoryItem item, boolean isActivated) {
            // Expects a non-null item, which onBindViewHolder gives for any position inside the
            // list.
            getHeaderView().setText(item.header);
        }
    }

    private static class HistoryViewHolder extends FlippableItemHolder<HistoryItem> {

        TextView dateView;
        TextView timeView;

        HistoryViewHolder(View itemView, ItemEventListener listener) {
            super(itemView, listener);
            dateView = itemView.findViewById(R.id.text_date);
            timeView = itemView.findViewById(R.id.text_time);
        }

        @Override
        protected void bindContent(HistoryItem item, boolean isActivated) {
            UsedHost model = item.host;
            // The title is the alias if it is set, else the URI host, else empty when there is no
            // URI.
            URI uri = model.getUri();
            String host = "";
            if (uri != null) {
                host = StringUtils.formatUriHost(uri);
            }
            if (TextUtils.isEmpty(model.getAlias())) {
                getHeaderView().setText(host);
            } else {
                getHeaderView().setText(model.getAlias());
            }

            // Local connections get the local icon; all others get an icon for the model's OS
            // type.
            if (model.getType() != ConnectionType.local) {
                getIconView().setImageDrawable(
                        OsIconProvider.getOsIcon(model.getOsModelType()).getDrawable(getIconView().getContext()));
            } else {
                getIconView().setImageDrawable(
                        OsIconProvider.localIcon.getDrawable(getIconView().getContext()));
            }
            Date date = DateFormatUtils.parseDisplayDateTime(model.getCreatedAt());
            // The date uses the device's date format, and the time uses FORMAT_SHOW_TIME, both
            // from the same parsed createdAt.
            String dateDisplay = DateFormat.getDateFormat(getIconView().getContext()).format(date);
            String timeDisplay = DateUtils.formatDateTime(getIconView().getContext(),
                    date.getTime(), DateUtils.FORMAT_SHOW_TIME);
            dateView.setText(dateDisplay);
            timeView.setText(timeDisplay);
            // Holders are recycled, so the progress view is hidden and the date shown again on
            // every bind.
            getProgressView().setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
        }
    }
}
