/*
 * RecyclerView adapter showing a mixed list of identity rows and multi-key rows, both inflated
 * from the same item binding. Each entry picks its holder by whether its multiKey is null: view
 * type 0 builds an IdentityViewHolder and type 1 a MultiKeyViewHolder. The adapter-wide
 * selectionMode flag is pushed into each holder just before binding, and the holders use it to
 * enable or disable the row views. Callers fill the list through getIdentities and set
 * selectionMode themselves. The adapter issues no change notifications, so changes appear only
 * after the caller notifies it or the rows rebind.
 */
package app.keys;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.Identity;

import app.ui.binding.MultikeyRecyclerItemBinding;

import app.database.ItemEventListener;

import java.util.ArrayList;
import java.util.Locale;

import keymanager.SshMultiKeyItem;

import app.util.ThemeUtils;

public final class IdentityListAdapter extends RecyclerView.Adapter<BaseItemHolder<IdentityAdapter.ListItem>> {

    public static final IdentityListCompanion IdentityListCompanion = new IdentityListCompanion();
    private final ItemEventListener listener;
    /**
     * This backing list is returned as-is by getIdentities, so callers edit the adapter's data
     * directly.
     */
    private final ArrayList<IdentityAdapter.ListItem> identities;
    /**
     * Starts true, so rows are enabled until setSelectionMode(false) is followed by a rebind.
     */
    private boolean selectionMode;

    public IdentityListAdapter(ItemEventListener itemEventListener) {
        super();
        this.listener = itemEventListener;
        this.identities = new ArrayList<>();
        this.selectionMode = true;
        // Stable ids are turned on, but getItemId returns the position, so an id follows the slot
        // rather than the item.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<IdentityAdapter.ListItem> baseItemHolder, int position) {
        // The enabled flag is set before bind because bind reads it when it styles the row. A
        // holder of any other class is left unbound.
        if (baseItemHolder instanceof IdentityViewHolder) {
            ((IdentityViewHolder) baseItemHolder).setIdentityEnabled(selectionMode);
            IdentityAdapter.ListItem identityListItem = this.identities.get(position);
            // The selection argument is always false here.
            baseItemHolder.bind(identityListItem, false);
        } else if (baseItemHolder instanceof MultiKeyViewHolder) {
            ((MultiKeyViewHolder) baseItemHolder).setMultiKeyEnabled(selectionMode);
            IdentityAdapter.ListItem identityListItem = this.identities.get(position);
            baseItemHolder.bind(identityListItem, false);
        }
    }

    @Override
    public BaseItemHolder<IdentityAdapter.ListItem> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MultikeyRecyclerItemBinding binding = MultikeyRecyclerItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        // Type 0 comes from getItemViewType for entries without a multiKey; any other type builds
        // a multi-key holder.
        return viewType == 0 ? new IdentityViewHolder(binding, this.listener) : new MultiKeyViewHolder(binding, this.listener);
    }

    public final ArrayList<IdentityAdapter.ListItem> getIdentities() {
        return this.identities;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return this.identities.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. For example, after item 0 is removed and the list
        // rebinds, the item that was at position 1 reports id 0.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with a non-null multiKey gets type 1, whether or not an identity is also set.
        return identities.get(position).multiKey == null ? 0 : 1;
    }

    public static final class MultiKeyViewHolder extends BaseItemHolder<IdentityAdapter.ListItem> {
        private final MultikeyRecyclerItemBinding binding;
        private final ItemEventListener listener;
        /**
         * Starts true, and the adapter overwrites it before every bind.
         */
        private boolean enabled;

        public MultiKeyViewHolder(MultikeyRecyclerItemBinding multiKeyItemBinding, ItemEventListener listener) {
            super(multiKeyItemBinding.getRoot());
            this.binding = multiKeyItemBinding;
            this.listener = listener;
            this.enabled = true;
        }

        private static void onItemClick(MultiKeyViewHolder multiKeyViewHolder, View view) {
            // The position is read at click time rather than captured at bind time, so it stays
            // current after items move. It is RecyclerView.NO_POSITION if the holder is no longer
            // bound.
            int position = multiKeyViewHolder.getBindingAdapterPosition();
            multiKeyViewHolder.listener.onItemClick(position, (isCancel, id) -> onSelectionChanged(isCancel, id));
        }

        @Override
        public void bind(IdentityAdapter.ListItem listItem, boolean isSelected) {
            SshMultiKeyItem sshMultiKeyItem = listItem.multiKey;
            // A null multiKey leaves the recycled views as they were, but the click listener is
            // still installed below.
            if (sshMultiKeyItem != null) {
                binding.getRoot().setEnabled(enabled);
                binding.itemIcon.setEnabled(enabled);
                binding.title.setEnabled(enabled);
                binding.subtitle.setEnabled(enabled);
                binding.itemIcon.setImageResource(ThemeUtils.getThemeAttrResourceId(binding.getRoot().getContext(), R.attr.multikey_cell_icon));
                // Theme id 0 picks the light title colors; any other id picks the dark ones.
                ColorStateList colorStateList = TermiusStorage.getInstance().getThemeId() == 0 ?
                        ContextCompat.getColorStateList(MultiKeyViewHolder.this.itemView.getContext(), R.color.identity_item_title) :
                        ContextCompat.getColorStateList(MultiKeyViewHolder.this.itemView.getContext(), R.color.identity_item_title_dark);

                binding.title.setTextColor(colorStateList);
                String footerFormat = itemView.getContext().getString(R.string.ssh_multikey_footer);
                TextView textView = binding.title;
                // The item's name fills the placeholder of the multi-key footer string resource.
                String format = String.format(footerFormat, sshMultiKeyItem.getName());
                textView.setText(format);
                binding.subtitle.setText(sshMultiKeyItem.getType());
            }
            // The listener is replaced on each bind, so a recycled row never keeps an older
            // handler.
            itemView.setOnClickListener((v) -> onItemClick(this, v));
        }

        private static void onSelectionChanged(boolean isCancel, long id) {
        }

        public final void setMultiKeyEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class IdentityViewHolder extends BaseSwivelHolder<IdentityAdapter.ListItem> {
        private final MultikeyRecyclerItemBinding binding;
        private boolean enabled;

        public IdentityViewHolder(MultikeyRecyclerItemBinding multiKeyItemBinding, ItemEventListener listener) {
            // The listener is handed to the base holder, and this class keeps no reference of its
            // own.
            super(multiKeyItemBinding.getRoot(), listener);
            this.binding = multiKeyItemBinding;
            this.enabled = true;
        }

        @Override
        protected void bindItem(IdentityAdapter.ListItem listItem, boolean isSelected) {
            Identity identity = listItem.identity;
            // A null identity leaves the recycled views unchanged.
            if (identity != null) {
                binding.getRoot().setEnabled(enabled);
                String title = identity.getTitle();
                String username = identity.getUsername();
                binding.itemIcon.setImageResource(ThemeUtils.getThemeAttrResourceId(binding.getRoot().getContext(), R.attr.identity_cell_icon));
                // Same theme rule as the multi-key row: id 0 selects the light colors, and
                // anything else selects the dark ones.
                ColorStateList colorStateList = TermiusStorage.getInstance().getThemeId() == 0 ?
                        ContextCompat.getColorStateList(IdentityViewHolder.this.itemView.getContext(), R.color.identity_item_title) :
                        ContextCompat.getColorStateList(IdentityViewHolder.this.itemView.getContext(), R.color.identity_item_title_dark);

                binding.title.setTextColor(colorStateList);
                binding.itemIcon.setEnabled(enabled);
                binding.title.setEnabled(enabled);
                binding.subtitle.setEnabled(enabled);
                TextView textView = binding.title;
                // A null or empty title falls back to the username.
                textView.setText(TextUtils.isEmpty(title) ? username : title);
                TextView subtitleView = binding.subtitle;
                Context context = this.itemView.getContext();
                Object[] footerArgs = new Object[2];
                footerArgs[0] = username;
                String identityType = identity.getType().toString();
                String lowerCase = identityType.toLowerCase(Locale.ENGLISH);
                footerArgs[1] = lowerCase;
                // The identity_footer format receives the username first and the lower-cased type
                // second.
                subtitleView.setText(context.getString(R.string.identity_footer, footerArgs));
            }
        }

        public final void setIdentityEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class IdentityListCompanion {
        private IdentityListCompanion() {
        }
    }
}
