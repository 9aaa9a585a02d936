/*
 * Shows the cloud host chooser list as header rows and host rows, drawn from a list of
 * HostChooserItem that it shares with its caller. The row type comes from each item: one with a
 * label is a header (-1), and any other is a host (0). Host rows send taps on the row, taps on the
 * icon area and long presses to an ItemEventListener. Each call carries a SelectionListener that
 * plays a flip between the OS icon and a check mark. When a row is bound, its still state follows
 * whether its position is selected.
 */
package app.ui.cloudimport;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import app.database.ItemEventListener;
import app.database.SelectionListener;

import zalmelia.HostImportItem;

import icons.OsIconProvider;
import animation.ProxyAnimation;

import app.recycler.RecyclerAdapter;

import java.util.List;

public class HostChooserAdapter
        extends RecyclerAdapter<HostChooserAdapter.BaseViewHolder> {
    /**
     * The caller's own list, held without copying; the caller must notify the adapter after
     * changing it.
     */
    private List<HostChooserItem> items;
    /**
     * Default of 300 ms; the fragment reads it after a toggle to time the flip.
     */
    private long animationDuration = 300;
    private ItemEventListener listener;

    /**
     * Holds either a host or a header label, depending on which constructor is used.
     */
    static class HostChooserItem {
        HostImportItem host;
        String label;

        public HostChooserItem(HostImportItem host) {
            this.host = host;
        }

        public HostChooserItem(String label) {
            this.label = label;
        }

        public int getItemType() {
            // A null or empty label makes a host row (0); any non-empty label makes a header (-1).
            return TextUtils.isEmpty(label) ? 0 : -1;
        }
    }

    public HostChooserAdapter(
            List<HostChooserItem> incomingItems,
            ItemEventListener listener
    ) {
        this.items = incomingItems;
        this.listener = listener;
    }

    @Override
    public HostChooserAdapter.BaseViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both layouts are inflated on every call; the view type decides which one backs the
        // returned holder.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.hosts_recycler_item, parent, false);
        View header = inflater.inflate(R.layout.header, parent, false);
        switch (viewType) {
            // Only -1 gives a header holder; 0 and every other value give a host holder.
            case -1:
                return new HostHeaderViewHolder(header);
            default:
                return new HostViewHolder(linearLayout, listener);
        }
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    @Override
    public void onBindViewHolder(
            HostChooserAdapter.BaseViewHolder holder,
            int position
    ) {
        // The selected flag from RecyclerAdapter decides whether the row shows the icon or the
        // check mark.
        holder.bind(
                items.get(position),
                isSelected(position)
        );
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    static class HostHeaderViewHolder extends BaseViewHolder {
        TextView headerView;

        public HostHeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.header_text);
        }

        @Override
        void bind(HostChooserItem item, boolean needUpdate) {
            headerView.setText(item.label);
        }
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * For host rows, true means the row is selected and should show the check mark.
         */
        abstract void bind(HostChooserItem item, boolean flipToMiddle);
    }

    static class HostViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        View checkerView;

        public HostViewHolder(View itemView, ItemEventListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_text);
            subtitleView = itemView.findViewById(R.id.footer_text);
            iconView = itemView.findViewById(R.id.icon_image);
            checkerView = itemView.findViewById(R.id.checkerImage);
            // A tap on the icon/check area goes to onItemLongClick instead of onItemClick.
            itemView.findViewById(R.id.checkLayoutFlipAnimation)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition returns -1 when the holder has no current
                            // position; such taps are ignored.
                            int idx = getAdapterPosition();
                            if (listener != null && idx != -1) {
                                listener.onItemLongClick(
                                        idx,
                                        createSelectionListener(iconView, checkerView)
                                );
                            }
                        }
                    });
            View clickableLayout = itemView.findViewById(R.id.clickable_layout);
            clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = getAdapterPosition();
                    if (listener != null && idx != -1) {
                        listener.onItemClick(idx,
                                createSelectionListener(iconView, checkerView));
                    }
                }
            });
            clickableLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int idx = getAdapterPosition();
                    if (listener != null && idx != -1) {
                        // The long press is consumed only when the listener reports it handled;
                        // otherwise false lets the system treat it as unhandled.
                        if (listener.onItemDrag(idx,
                                null,
                                createSelectionListener(iconView, checkerView))) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Forward turns the icon into the check mark; reverse plays the same animation backward.
         * It runs on the icon's parent container.
         */
        private static void animateCheckFlip(
                View iconView,
                View checkerView,
                boolean forward,
                long animationDuration
        ) {
            ProxyAnimation animation = new ProxyAnimation(iconView, checkerView);
            animation.setDuration(animationDuration);
            if (!forward) {
                animation.reverse();
            }

            ViewGroup container = (ViewGroup) iconView.getParent();
            container.startAnimation(animation);
        }

        @Override
        void bind(HostChooserItem item, boolean flipToMiddle) {
            Context context = itemView.getContext();
            HostImportItem hostItem = item.host;
            // Falls back to the label when the host string is empty, e.g. host "" with label "web"
            // gives the title "web".
            String title = hostItem.getHost().isEmpty()
                    ? hostItem.getLabel()
                    : hostItem.getHost();
            String tags = "";
            // Tags are joined with ", ", so ["a","b","c"] becomes "a, b, c" and no tags leave an
            // empty subtitle.
            for (String tag : hostItem.getTags()) {
                if (tags.isEmpty()) {
                    tags = tag;
                } else {
                    tags += ", " + tag;
                }
            }
            titleView.setText(title);
            // Every host row gets the same default OS icon.
            iconView.setImageDrawable(OsIconProvider.Default.getDrawable(context));
            subtitleView.setText(tags);
            // Sets the final state with no animation: selected rows show only the check mark, and
            // others show only the icon.
            if (flipToMiddle) {
                iconView.setVisibility(View.GONE);
                checkerView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                checkerView.setVisibility(View.GONE);
            }
        }

        SelectionListener createSelectionListener(
                View iconView,
                View checkerView
        ) {
            // Each listener captures this holder's own views, and the caller supplies the
            // direction and duration.
            return (forward, duration) ->
                    animateCheckFlip(iconView, checkerView, forward, duration);
        }
    }
}
