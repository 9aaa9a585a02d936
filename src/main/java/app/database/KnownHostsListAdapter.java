/*
 * Binds a list of HostContainer items to rows inflated from hosts_recycler_item. Each row is a
 * private FlippableItemHolder subclass that receives the listener when it is created, so taps go
 * straight from the holder to the listener.
 */
package app.database;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import app.host.holders.BaseItemHolder;
import app.host.holders.FlippableItemHolder;
import icons.OsIconProvider;

/**
 * The saved hosts a known host belongs to, one row each (alias or address, address, OS icon).
 * Taps go to the listener with the row's position.
 */
public class KnownHostsListAdapter extends RecyclerView.Adapter<BaseItemHolder<HostContainer>> {

    /**
     * The list is kept as passed in, not copied. If the caller changes it, the caller must also
     * notify the adapter, or the row count and bound rows fall out of step.
     */
    private final List<HostContainer> items;
    private final ItemEventListener listener;

    public KnownHostsListAdapter(List<HostContainer> items, ItemEventListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public BaseItemHolder<HostContainer> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hosts_recycler_item, parent, false);
        return new HostViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<HostContainer> holder, int position) {
        // The selection flag is always false, so this adapter never draws a row as selected.
        holder.bind(items.get(position), false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class HostViewHolder extends FlippableItemHolder<HostContainer> {

        HostViewHolder(View itemView, ItemEventListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void bindContent(HostContainer item, boolean isSelected) {
            Host host = item.getHost();
            getHeaderView().setText(TextUtils.isEmpty(host.getAlias()) ? host.getHost() : host.getAlias());
            getFooterView().setText(host.getHost());
            // The drawable is resolved with the icon view's own context.
            getIconView().setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getDrawable(getIconView().getContext()));
        }
    }
}
