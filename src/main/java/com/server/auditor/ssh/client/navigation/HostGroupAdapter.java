/*
 * Binds a list of tagged containers, each wrapping a host or a group, to RecyclerView rows that
 * share one item layout. The container's tag picks the view type, and onCreateViewHolder turns
 * that type into a host or group holder. onBindViewHolder checks that the holder and container
 * kinds agree before binding. Stable item ids come from hashing a kind prefix plus the model's id,
 * so the same host or group keeps its id when the list is rebuilt.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.recycler.RecyclerAdapter;
import app.host.holders.BaseItemHolder;
import app.hostmanager.HostDescriptionFormatter;
import icons.OsIconProvider;
import app.ui.binding.SimpleHostItemBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.TypeTag;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.MessageFormat;
import java.util.ArrayList;

public final class HostGroupAdapter extends RecyclerAdapter<BaseItemHolder<?>> {
    public static final HostGroupAdapter.Companion COMPANION = new HostGroupAdapter.Companion(null);
    /**
     * Backing list read by every position-based method; the adapter keeps the reference it is
     * given, so its positions must match what was last reported to the RecyclerView.
     */
    private final ArrayList<TypeTag> containerList;

    public HostGroupAdapter(ArrayList<TypeTag> containerList) {
        super();
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        this.containerList = containerList;
        // Stable ids tell the RecyclerView that getItemId identifies an item across data changes,
        // so getItemId must return the same value for the same host or group.
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        TypeTag container = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(container, "containerList[position]");
        long id;
        // Hosts and groups are hashed with different prefixes; any other container kind gets -1.
        if (container instanceof HostContainer) {
            Host host = ((HostContainer) container).getHost();
            id = this.hostItemId(host);
        } else {
            GroupDBModel group;
            if (container instanceof GroupContainer) {
                group = ((GroupContainer) container).getGroup();
                id = this.groupItemId(group);
            } else {
                id = -1L;
            }
        }

        return id;
    }

    private final long groupItemId(GroupDBModel group) {
        // For a group whose database id is 5 this hashes the string "group5", which differs from
        // the host string "host5", so a host and a group with equal ids still hash different
        // strings; the int hash is widened to long.
        String value = "group" + group.getIdInDatabase();
        return (long) value.hashCode();
    }

    private final long hostItemId(Host host) {
        String value = "host" + host.getId();
        return (long) value.hashCode();
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The tag doubles as the view type; onCreateViewHolder accepts only 0 (host) and 1
        // (group).
        return this.containerList.get(position).getTag();
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TypeTag container = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(container, "containerList[position]");
        // Both the holder class and the container class must match; a host container in a group
        // holder, or the reverse, falls through to the exception.
        if ((holder instanceof HostViewHolder) && container instanceof HostContainer) {
            ((HostViewHolder) holder).bind((HostContainer) container, this.isSelected(position));
        } else if ((holder instanceof GroupViewHolder) && container instanceof GroupContainer) {
            ((GroupViewHolder) holder).bind((GroupContainer) container, this.isSelected(position));
        } else {
            throw new IllegalArgumentException("Incorrect usage of this adapter class.");
        }
    }

    @Override
    public BaseItemHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Both holder kinds inflate the same row binding and differ only in how they fill it.
        SimpleHostItemBinding binding = SimpleHostItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
        BaseItemHolder<?> holder;
        switch(viewType) {
            case 0:
                holder = new HostViewHolder(binding);
                break;
            case 1:
                holder = new GroupViewHolder(binding);
                break;
            // Any tag other than 0 or 1 fails here at creation time rather than at bind time.
            default:
                throw new IllegalArgumentException("Incorrect usage of this adapter class.");
        }

        return holder;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final class GroupViewHolder extends BaseItemHolder<GroupContainer> {
        private final SimpleHostItemBinding binding;

        public GroupViewHolder(SimpleHostItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(GroupContainer item, boolean loadImages) {
            Intrinsics.checkNotNullParameter(item, "item");
            Context context = this.itemView.getContext();
            GroupDBModel group = item.getGroup();
            this.binding.headerText.setText(group.getTitle());
            // Shared groups get a different icon from ordinary groups.
            if (item.getGroup().isShared()) {
                this.binding.swivelCheck.setImageDrawable(OsIconProvider.SHARED_GROUP.getDrawable(context));
            } else {
                this.binding.swivelCheck.setImageDrawable(OsIconProvider.GROUP.getDrawable(context));
            }

            String hostsPlurals = context.getResources().getString(R.string.hosts_plurals);
            Intrinsics.checkNotNullExpressionValue(hostsPlurals, "context.resources.getStr…g(R.string.hosts_plurals)");
            // The localized hosts_plurals string is used as a MessageFormat pattern, with the
            // count of all nested hosts as argument 0.
            String hostsCount = MessageFormat.format(hostsPlurals, group.getCountAllNestedHosts());
            this.binding.footerText.setText(hostsCount);
        }
    }

    public static final class HostViewHolder extends BaseItemHolder<HostContainer> {
        private final SimpleHostItemBinding binding;
        /**
         * Each holder owns its own formatter, created once per holder rather than once per bind.
         */
        private HostDescriptionFormatter formatter;

        public HostViewHolder(SimpleHostItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.formatter = new HostDescriptionFormatter();
        }

        @Override
        public void bind(HostContainer item, boolean loadImages) {
            Intrinsics.checkNotNullParameter(item, "item");
            Context context = this.itemView.getContext();
            Host host = item.getHost();
            this.binding.headerText.setText(host.getHeaderText());
            this.binding.swivelCheck.setImageDrawable(OsIconProvider.forOsModelType(host.getOsModelType()).getDrawable(context));
            SpannableStringBuilder description = this.formatter.format(host, "");
            this.binding.footerText.setText(description);
            // An empty description hides the footer with GONE so the row reserves no space for it;
            // VISIBLE is set back explicitly because a recycled holder may have been hidden by an
            // earlier bind.
            if (TextUtils.isEmpty(description)) {
                this.binding.footerText.setVisibility(View.GONE);
            } else {
                this.binding.footerText.setVisibility(View.VISIBLE);
            }

        }
    }
}
