package app.host.holders;

import android.content.Context;

import androidx.annotation.NonNull;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import app.database.GroupContainer;
import app.database.ItemEventListener;
import app.ui.binding.NewHostsRecyclerItemBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Group row of an SFTP pane's host list: the group title and the number of hosts in it and its
 * subgroups.
 */
public final class SftpListViewHolder extends BaseSwivelHolder<GroupContainer> {
    private final NewHostsRecyclerItemBinding binding;
    private String[] titles = new String[0];

    public SftpListViewHolder(@NonNull NewHostsRecyclerItemBinding binding,
                              @NonNull ItemEventListener interactListener,
                              DefaultConstructorMarker marker) {
        super(binding.getRootView(), interactListener);
        this.binding = binding;
    }

    /** Titles of the groups above this one; the row shows them before its own title. */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    protected void bindItem(@NonNull GroupContainer item, boolean selected) {
        Context context = itemView.getContext();
        GroupDBModel group = item.getGroup();
        StringBuilder header = new StringBuilder();
        for (String title : titles) {
            header.append(title).append(" / ");
        }
        binding.headerText.setText(header.append(group.getTitle()));
        int count = group.getCountAllNestedHosts();
        binding.footerText.setText(context.getResources().getQuantityString(R.plurals.hosts_count, count, count));
    }
}
