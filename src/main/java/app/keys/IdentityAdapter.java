/*
 * Feeds a RecyclerView with a mixed list of rows for identities, plain SSH keys, biometric SSH
 * keys, multi-keys and section titles. Each ListItem is built around one of these and reports a
 * view type based on which field is set. onCreateViewHolder maps that number to a matching holder,
 * and onBindViewHolder passes the item and its selection state to the holder's bind. The caller's
 * list and click listener are given at construction; every holder except the title holder receives
 * that listener.
 */
package app.keys;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;
import app.host.holders.TitledViewHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;

import app.recycler.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import keymanager.SshMultiKeyItem;
import keymanager.SshKeyItem;

public class IdentityAdapter extends RecyclerAdapter<BaseItemHolder<IdentityAdapter.ListItem>> {
    /**
     * Replaced by the constructor with the caller's own list, so changes the caller makes to that
     * list are what the adapter later reads.
     */
    private List<ListItem> items = new ArrayList<>();
    private ItemEventListener listener;
    /**
     * Exposed through getAnimationDuration and setAnimationDuration; starts at 300.
     */
    private long animationDuration = 300L;

    /**
     * One row of the list; each constructor sets a single field, and that field decides the row's
     * view type and holder.
     */
    public static class ListItem {
        SshKeyItem key;
        String title;
        public Identity identity;
        public ListItem(Identity identity) {
            this.identity = identity;
        }
        public SshMultiKeyItem multiKey;

        ListItem(String title) {
            this.title = title;
        }

        ListItem(SshKeyItem key) {
            this.key = key;
        }

        public ListItem(SshMultiKeyItem multiKey) {
            this.multiKey = multiKey;
        }

        /**
         * Fields are checked in a fixed order, so an identity wins over any key: an identity gives
         * 0, a key without a biometric alias 1, a key with one 3, a multi-key 2, and anything
         * else, such as a title row, -1, which onCreateViewHolder turns into a header.
         */
        public int getViewType() {
            if (identity != null) {
                return 0;
            } else if (key != null && key.getBiometricAlias() == null) {
                return 1;
            } else if (key != null && key.getBiometricAlias() != null) {
                return 3;
            } else if (multiKey != null) {
                return 2;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListItem listItem = (ListItem) o;

            if (identity != null ? !identity.equals(listItem.identity) : listItem.identity != null)
                return false;
            if (key != null ? !key.equals(listItem.key) : listItem.key != null) return false;
            if (!Objects.equals(multiKey, listItem.multiKey)) return false;
            return title != null ? title.equals(listItem.title) : listItem.title == null;

        }

        @Override
        public int hashCode() {
            int result = identity != null ? identity.hashCode() : 0;
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (multiKey != null ? multiKey.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }
    }

    /**
     * Shows the item's title text in the header view of the header layout.
     */
    private static class TitleViewHolder extends TitledViewHolder<ListItem> {
        TitleViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem listItem, boolean isSelected) {
            this.getHeaderView().setText(listItem.title);
        }
    }

    /**
     * Binds plain key rows, view type 1, into the shared item layout with a key icon.
     */
    private static class KeyCertificateViewHolder extends BaseSwivelHolder<ListItem> {
        ImageView icon;
        TextView titleView;
        TextView footerView;
        String identityFooter;
        String keyFooterWithCertificate;

        KeyCertificateViewHolder(View view, ItemEventListener listener) {
            super(view, listener);
            icon = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.header_text);
            footerView = view.findViewById(R.id.footer_text);
            identityFooter = view.getContext().getString(R.string.identity_footer);
            keyFooterWithCertificate = view.getContext().getString(R.string.key_footer_with_certificate);
        }

        @Override
        protected void bindItem(ListItem listItem, boolean isSelected) {
            SshKeyItem item = listItem.key;
            String title = item.getLabel();
            titleView.setText(title);
            // The certificate suffix is added only when the key item reports isSelected();
            // otherwise the format gets an empty string. The footer format takes the key type
            // first and this suffix second.
            String certificateSuffix = item.isSelected() ?
                    titleView.getContext().getString(R.string.ssh_key_type_certificate_suffix) : "";
            this.footerView.setText(String.format(keyFooterWithCertificate, item.getKeyType(), certificateSuffix));
            icon.setImageResource(R.drawable.ic_key_oval);
        }
    }

    /**
     * Binds multi-key rows, view type 2, in their own layout; it extends BaseItemHolder directly,
     * so it sets up its own click handling in the constructor.
     */
    private static class MultiKeyViewHolder extends BaseItemHolder<ListItem> {

        private final String multikeyFooter;

        private final AppCompatTextView titleView;

        private final AppCompatTextView subtitleView;

        MultiKeyViewHolder(@NonNull View v, ItemEventListener listener) {
            super(v);
            this.multikeyFooter = v.getContext().getString(R.string.ssh_multikey_footer);
            this.titleView = v.findViewById(R.id.title);
            this.subtitleView = v.findViewById(R.id.subtitle);
            // The holder's adapter position is read at click time, so it stays correct after rows
            // move.
            v.setOnClickListener(view -> this.onViewClick(listener, view));
        }

        /**
         * No-op callback handed to onItemClick; a multi-key click needs no follow-up on a checked
         * state.
         */
        private static void onClickIgnored(boolean checked, long itemId) {
        }

        private void onViewClick(ItemEventListener listener, View v) {
            listener.onItemClick(this.getBindingAdapterPosition(), MultiKeyViewHolder::onClickIgnored);
        }

        @Override
        public void bind(ListItem listItem, boolean isSelected) {
            SshMultiKeyItem multiKeyItem = listItem.multiKey;
            String title = multiKeyItem.getName();
            // The multi-key's name is placed into the footer string resource and shown as the
            // title, while its type goes to the subtitle.
            titleView.setText(String.format(this.multikeyFooter, title));
            String type = multiKeyItem.getType();
            this.subtitleView.setText(type);
        }

    }

    /**
     * Binds identity rows, view type 0, with the identity icon.
     */
    private static class IdentityViewHolder extends BaseSwivelHolder<ListItem> {
        ImageView icon;
        TextView titleView;
        TextView footerView;
        String identityFooter;
        String keyFooter;

        IdentityViewHolder(View view, ItemEventListener listener) {
            super(view, listener);
            icon = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.header_text);
            footerView = view.findViewById(R.id.footer_text);
            identityFooter = view.getContext().getString(R.string.identity_footer);
            keyFooter = view.getContext().getString(R.string.key_footer);
        }

        @Override
        protected void bindItem(ListItem listItem, boolean isSelected) {
            Identity identity = listItem.identity;
            String title = identity.getTitle();
            String username = identity.getUsername();

            icon.setImageResource(R.drawable.ic_identity_circle);

            // An identity with a null or empty title shows its username instead, so the row is not
            // left blank when only a username is set.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(username);
            }
            else {
                titleView.setText(title);
            }

            // The type's string is lower-cased with a fixed English locale, so the text does not
            // change with the device language. The format receives the username first and the type
            // second.
            this.footerView.setText(String.format(identityFooter, username, identity.getType().toString().toLowerCase(Locale.ENGLISH)));
        }
    }

    /**
     * Binds key rows that carry a biometric alias, view type 3, with the biometric key icon and
     * the key type as footer.
     */
    private static class BiometricKeyViewHolder extends BaseSwivelHolder<ListItem> {
        String identityFooter;
        String keyFooter;
        ImageView icon;
        TextView titleView;
        TextView footerView;

        BiometricKeyViewHolder(View view, ItemEventListener listener) {
            super(view, listener);
            identityFooter = view.getContext().getString(R.string.identity_footer);
            keyFooter = view.getContext().getString(R.string.key_footer);
            icon = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.header_text);
            footerView = view.findViewById(R.id.footer_text);
        }

        @Override
        protected void bindItem(ListItem listItem, boolean isSelected) {
            SshKeyItem item = listItem.key;
            String title = item.getLabel();

            titleView.setText(title);
            this.footerView.setText(String.format(
                    keyFooter, item.getKeyType()));

            icon.setImageResource(R.drawable.ic_biometric_key_circle);
        }
    }

    /**
     * Package-private, so only code in app.keys builds it; the list is stored as given, not
     * copied.
     */
    IdentityAdapter(List<ListItem> identities, ItemEventListener listener) {
        this.items = identities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseItemHolder<ListItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are inflated without attaching to the parent, because the RecyclerView adds the
        // returned holder's view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View keyOrIdentityToMoveView = inflater.inflate(R.layout.new_hosts_recycler_item, parent, false);
        View headerToMoveView = inflater.inflate(R.layout.header, parent, false);
        View multiKeyView = inflater.inflate(R.layout.multikey_recycler_item, parent, false);

        switch (viewType) {
            case 0:
                return new IdentityViewHolder(keyOrIdentityToMoveView, listener);
            case 1:
                return new KeyCertificateViewHolder(keyOrIdentityToMoveView, listener);
            case 2:
                return new MultiKeyViewHolder(multiKeyView, listener);
            case 3:
                return new BiometricKeyViewHolder(keyOrIdentityToMoveView, listener);
            // Any unknown type, including -1 from title items, falls through to a header holder.
            default:
                return new TitleViewHolder(headerToMoveView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder<ListItem> holder, int position) {
        // The selection state comes from the base RecyclerAdapter by position and is passed along
        // with the item.
        holder.bind(items.get(position), isSelected(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so the view type always follows which field the item holds.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }
}
