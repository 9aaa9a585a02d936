/*
 * A RecyclerView adapter for a mixed list of section headers, snippets and packages, each wrapped
 * in a ListItem whose set field decides its view type. Snippets are type 0, packages type 1 and
 * title-only headers type -1. onCreateViewHolder maps each type to a SnippetViewHolder, the nested
 * PackageViewHolder or a HeaderViewHolder, and the first two share the item listener and drag
 * listener. Ids are stable and come from the hash of the wrapped object, so RecyclerView can
 * follow rows across updates. dimItem and resetAlpha drive a package row's highlight, which
 * changes both its alpha and its scale.
 */
package snippets.ui;

import app.recycler.RecyclerAdapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;
import app.host.holders.TitledViewHolder;
import app.packages.SnippetViewHolder;
import app.ui.binding.SnippetRecyclerItemBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

public class SnippetPackageAdapter extends RecyclerAdapter<BaseItemHolder<SnippetPackageAdapter.ListItem>> {
    /**
     * Defaults to 300 ms; the setter below can replace it.
     */
    private long selectionAnimationDuration = 300L;

    /**
     * The empty list assigned here is replaced by the constructor, which keeps the caller's list
     * by reference.
     */
    private List<ListItem> items = new ArrayList<>();
    private final ItemEventListener itemInteractListener;
    private final View.OnDragListener dragListener;
    private long selectedId;

    SnippetPackageAdapter(List<ListItem> items,
                          ItemEventListener itemInteractListener,
                          View.OnDragListener dragListener) {
        this.items = items;
        this.itemInteractListener = itemInteractListener;
        this.dragListener = dragListener;
        // Stable ids make RecyclerView match rows through getItemId, so that method must return
        // the same value for the same item.
        setHasStableIds(true);
    }

    @Override
    public BaseItemHolder<ListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemHolder<ListItem> baseItemHolder = null;
        // viewType comes from ListItem.getItemType. Any value other than 0, 1 or -1 leaves the
        // holder null.
        switch (viewType){
            case 0:
                SnippetRecyclerItemBinding snippetBinding = SnippetRecyclerItemBinding.inflate(inflater, parent, false);
                baseItemHolder = new SnippetViewHolder(snippetBinding, itemInteractListener, dragListener);
                break;
            case 1:
                // Package rows reuse the host row layout: the extra clickable area is hidden, and
                // both text lines are cut with an ellipsis at the end.
                ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.new_hosts_recycler_item, parent, false);
                AppCompatTextView hostnameTextView = rootView.findViewById(R.id.header_text);
                AppCompatTextView addressTextView = rootView.findViewById(R.id.footer_text);
                rootView.findViewById(R.id.additional_clickable_info).setVisibility(View.GONE);
                if (hostnameTextView != null) {
                    hostnameTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (addressTextView != null) {
                    addressTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // This is the nested PackageViewHolder, which also takes the drag listener.
                baseItemHolder = new PackageViewHolder(rootView, itemInteractListener, dragListener);
                break;
            case -1:
                View snippetsHeader = inflater.inflate(R.layout.snippets_header, parent, false);
                baseItemHolder = new HeaderViewHolder(snippetsHeader);
                break;
        }
        return baseItemHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the int hash of the wrapped snippet, package or title, widened to long. For
        // example, a header titled "A" gets id 65, and two items whose hashes are equal share an
        // id.
        int viewType = getItemViewType(position);
        switch (viewType){
            case 0:
                return items.get(position).snippetItem.hashCode();
            case 1:
                return items.get(position).packageItem.hashCode();
            case -1:
                return items.get(position).title.hashCode();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<ListItem> holder, int position) {
        // The selected flag comes from the base adapter's isSelected for this position.
        holder.bind(items.get(position), isSelected(position));
    }

    /** How long a row's selection check animates; handed with each selection change. */
    public long getSelectionState() {
        return selectionAnimationDuration;
    }

    public void setSelectionAnimationDuration(long selectionAnimationDuration) {
        this.selectionAnimationDuration = selectionAnimationDuration;
    }

    public long getSelectedId() {
        return selectedId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * This only stores the id and does not rebind any row.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
    }

    /**
     * Alpha 1 takes the row back to normal scale, and only if it is not already there.
     */
    public void resetAlpha(final PackageViewHolder holder) {
        holder.setHighlight(1f);
    }

    /**
     * Groups a list of snippet items and a list of package items.
     */
    static class ListPair {

        List<ListItem> snippets;
        List<ListItem> packages;

        ListPair(List<ListItem> snippets, List<ListItem> packages) {
            this.snippets = snippets;
            this.packages = packages;
        }
    }

    /**
     * Each constructor sets just one of the three fields. getItemType, equals and hashCode check
     * them in the same order: snippet, then package, then title.
     */
    public static class ListItem {

        public ListItem(String title) {
            this.title = title;
        }

        public String title;
        public SnippetItem snippetItem;
        public PackageItem packageItem;

        public ListItem(SnippetItem snippetItem) {
            this.snippetItem = snippetItem;
        }

        public ListItem(PackageItem packageItem) {
            this.packageItem = packageItem;
        }

        public int getItemType() {
            if (snippetItem != null) {
                return 0;
            } else if (packageItem != null) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListItem)) {
                return false;
            }
            ListItem otherItem = (ListItem) o;

            // Items must first have the same type and then equal wrapped objects. Headers compare
            // titles with TextUtils.equals, which handles null, so two headers titled "Tags" are
            // equal while a header and a snippet never are.
            boolean result = getItemType() == otherItem.getItemType();

            return result && ((snippetItem != null && snippetItem.equals(otherItem.snippetItem))
                    || (packageItem != null && packageItem.equals(otherItem.packageItem))
                    || (getItemType() == -1 && TextUtils.equals(title, otherItem.title)));
        }

        @Override
        public int hashCode() {
            // This follows the same field order as equals, so equal items hash alike; an item with
            // nothing set hashes to 0.
            if (snippetItem != null) {
                return snippetItem.hashCode();
            }
            if (packageItem != null) {
                return packageItem.hashCode();
            }
            return title != null ? title.hashCode() : 0;
        }
    }

    private static class HeaderViewHolder extends TitledViewHolder<ListItem> {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(SnippetPackageAdapter.ListItem item, boolean isSelected) {
            // A header row only shows the item's title; the selected flag is ignored.
            getHeaderView().setText(item.title);
        }
    }

    /**
     * Dims the row to 0.8 alpha and grows it to the pressed scale of 1.05.
     */
    public void dimItem(final PackageViewHolder holder) {
        holder.setHighlight(0.8f);
    }

    public static class PackageViewHolder extends BaseSwivelHolder<ListItem> {

        /**
         * A pivot of 0.5 relative to the view itself centers the scale on the view.
         */
        private static final float pivot = 0.5f;
        private static final long animationDuration = 200;

        private float currentScale = 1f;
        private final float maxScale = 1.0f;
        private final float minScale = 1.0f;
        private final float pressedScale = 1.05f;
        private final float normalScale = 1.0f;

        ImageView imageView;
        TextView headerText;
        TextView footerText;

        PackageViewHolder(View itemView, final ItemEventListener itemInteractListener,
                          final View.OnDragListener dragListener) {
            super(itemView, itemInteractListener);
            itemView.setOnDragListener(dragListener);
            imageView = itemView.findViewById(R.id.imageView);
            headerText = itemView.findViewById(R.id.header_text);
            footerText = itemView.findViewById(R.id.footer_text);
        }

        private void animateScale(View imageView, Float from, Float to) {
            ScaleAnimation animation = new ScaleAnimation(
                    from,
                    to,
                    from,
                    to,
                    Animation.RELATIVE_TO_SELF,
                    pivot,
                    Animation.RELATIVE_TO_SELF,
                    pivot
            );
            animation.setFillAfter(true);
            animation.setDuration(animationDuration);
            // currentScale is set to the target when the animation starts, so the next call starts
            // from the new scale.
            currentScale = to;
            imageView.startAnimation(animation);
        }

        public void setHighlight(Float alpha) {
            // Alpha 1 animates back to 1.0 only when the current scale differs. Any other alpha
            // animates to 1.05, even from 1.05. For example, dimItem goes from 1.0 to 1.05 at
            // alpha 0.8, and resetAlpha then goes from 1.05 to 1.0 at alpha 1.
            if (alpha == 1f) {
                if (currentScale != normalScale) {
                    animateScale(swivelView, currentScale, normalScale);
                }
            } else {
                animateScale(swivelView, currentScale, pressedScale);
            }
            // Alpha is applied to swivelView whether or not the scale changed.
            swivelView.setAlpha(alpha);
        }

        @Override
        public void bindItem(SnippetPackageAdapter.ListItem item, boolean isSelected) {
            PackageItem packageItem = item.packageItem;
            packageItem.isShared();
            headerText.setText(packageItem.getLabel());
            // The snippet count both picks the plural form and fills in the number shown in the
            // footer.
            footerText.setText(swivelView.getContext().getResources().getQuantityString(R.plurals.packages_footer_plurals,
                    packageItem.getSnippetsCount(), packageItem.getSnippetsCount()));
            imageView.setImageResource(R.drawable.ic_package);
        }
    }

}
