/*
 * RecyclerView adapter that shows a list of HostItem rows, each pairing a known host with optional
 * footer text. onCreateViewHolder inflates the row layout and wraps it in a HostViewHolder that
 * forwards events to the listener given at construction. onBindViewHolder passes the item and the
 * selection state from RecyclerAdapter to the holder. The holder then writes the bracket-free
 * address, a fixed icon and the footer.
 */
package app.knownhosts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.recycler.RecyclerAdapter;

import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.KnownHost;

import app.database.ItemEventListener;

import java.util.List;

class KnownHostsAdapter extends RecyclerAdapter<BaseItemHolder<KnownHostsAdapter.HostItem>> {

    private long duration = 300L;
    private String title;

    private List<HostItem> items;
    private ItemEventListener listener;

    /**
     * The list is held by reference, so getItemCount and binding reflect later changes made to it
     * by the caller.
     */
    KnownHostsAdapter(List<HostItem> items, ItemEventListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseItemHolder<HostItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The cast requires the root of new_hosts_recycler_item to be a ConstraintLayout; any
        // other root type throws ClassCastException here.
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.new_hosts_recycler_item, parent, false);
        return new HostViewHolder(layout, listener);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<HostItem> holder, int position) {
        // The selected state comes from RecyclerAdapter.isSelected and is handed to the holder with the
        // item.
        holder.bind(items.get(position), isSelected(position));
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fills one row from a HostItem. Event handling comes from BaseSwivelHolder through the
     * listener passed to super.
     */
    private static class HostViewHolder extends BaseSwivelHolder<HostItem> {

        ImageView icon;
        TextView headerText;
        TextView footerText;

        HostViewHolder(View itemView, ItemEventListener listener) {
            super(itemView, listener);
            this.icon = itemView.findViewById(R.id.imageView);
            this.headerText = itemView.findViewById(R.id.header_text);
            this.footerText = itemView.findViewById(R.id.footer_text);
        }

        @Override
        protected void bindItem(HostItem item, boolean isShown) {
            String host = item.host.getHost().replace("[", "").replace("]", "");
            headerText.setText(host);
            icon.setImageResource(R.drawable.ic_known_hosts_oval);
            footerText.setText(item.footer);
            footerText.setEllipsize(TextUtils.TruncateAt.END);
            if (TextUtils.isEmpty(item.footer)) {
                footerText.setVisibility(View.GONE);
            } else {
                footerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pairs a known host with the text shown under it. The footer may be null, and is then hidden
     * like an empty string.
     */
    static class HostItem {
        KnownHost host;
        String footer;

        HostItem(KnownHost host, String footer) {
            this.host = host;
            this.footer = footer;
        }
    }
}
