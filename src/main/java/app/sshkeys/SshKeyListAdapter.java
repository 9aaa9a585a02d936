/*
 * A RecyclerView adapter that shows SSH keys and picks one of two holders by whether a key has a
 * biometric alias. The list lives in sshKeys, which callers fill through getSshKeys. Item ids are
 * the keys' database ids, so stable ids hold only while those ids are unique. Before each bind the
 * adapter pushes its selectable flag into the holder, and the holder's bindItem applies it as the
 * enabled state of the row and its views.
 */
package app.sshkeys;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ItemEventListener;
import app.host.holders.BaseItemHolder;
import app.host.holders.BaseSwivelHolder;
import app.ui.binding.MultikeyRecyclerItemBinding;
import app.util.ThemeUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import keymanager.SshKeyItem;

public final class SshKeyListAdapter extends RecyclerView.Adapter<BaseItemHolder<SshKeyItem>> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * View type for keys without a biometric alias; every other view type gets the biometric
     * holder.
     */
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_PERSISTING = 1;
    private final ItemEventListener listener;
    private boolean selectable = true;
    private final ArrayList<SshKeyItem> sshKeys = new ArrayList<>();

    public SshKeyListAdapter(ItemEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        // Stable ids rely on getItemId returning the database id for each position.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<SshKeyItem> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The enabled flag is set before the bind so that bindItem reads the current selectable
        // value.
        if (holder instanceof SshKeyViewHolder) {
            ((SshKeyViewHolder) holder).setItemEnabled(this.selectable);
        } else if (holder instanceof BiometricKeyViewHolder) {
            ((BiometricKeyViewHolder) holder).setItemEnabled(this.selectable);
        }
        SshKeyItem sshKeyItem = this.sshKeys.get(position);
        Intrinsics.checkNotNullExpressionValue(sshKeyItem, "sshKeys[position]");
        // The selection flag is always passed as false.
        holder.bind(sshKeyItem, false);
    }

    @Override
    public BaseItemHolder<SshKeyItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        MultikeyRecyclerItemBinding binding = MultikeyRecyclerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
        // Any view type other than VIEW_TYPE_DEFAULT, such as VIEW_TYPE_PERSISTING, yields a
        // BiometricKeyViewHolder; both holders share one item layout.
        return viewType == VIEW_TYPE_DEFAULT ? new SshKeyViewHolder(binding, this.listener) : new BiometricKeyViewHolder(binding, this.listener);
    }

    @Override
    public long getItemId(int position) {
        return this.sshKeys.get(position).getDatabaseId();
    }

    @Override
    public int getItemViewType(int position) {
        SshKeyItem sshKeyItem = this.sshKeys.get(position);
        Intrinsics.checkNotNullExpressionValue(sshKeyItem, "sshKeys[position]");
        // A null biometric alias means an ordinary key (0); any non-null alias gives the biometric
        // view type (1).
        return sshKeyItem.getBiometricAlias() == null ? VIEW_TYPE_DEFAULT : VIEW_TYPE_PERSISTING;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it need a matching notify
     * call before the view updates.
     */
    public final ArrayList<SshKeyItem> getSshKeys() {
        return this.sshKeys;
    }

    @Override
    public int getItemCount() {
        return this.sshKeys.size();
    }

    /**
     * Only stored; rows pick up the new value when they are next bound.
     */
    public final void setItemSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Holder for keys with a biometric alias; it shows the key type without a certificate suffix,
     * next to the biometric icon.
     */
    public static final class BiometricKeyViewHolder extends BaseSwivelHolder<SshKeyItem> {
        private final MultikeyRecyclerItemBinding binding;
        private boolean enabled = true;

        public BiometricKeyViewHolder(MultikeyRecyclerItemBinding binding, ItemEventListener interactListener) {
            super(binding.getRoot(), interactListener);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(interactListener, "interactListener");
            this.binding = binding;
        }

        @Override
        protected void bindItem(SshKeyItem item, boolean isSelected) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.binding.title.setText(item.getLabel());
            this.binding.subtitle.setText(this.binding.getRoot().getContext().getString(R.string.key_footer, item.getKeyType()));
            this.binding.itemIcon.setImageResource(ThemeUtils.getThemeAttrResourceId(this.binding.getRoot().getContext(), R.attr.biometric_ssh_key_cell_icon));
            this.binding.getRoot().setEnabled(this.enabled);
            this.binding.title.setEnabled(this.enabled);
            this.binding.subtitle.setEnabled(this.enabled);
            this.binding.itemIcon.setEnabled(this.enabled);
            // Theme mode 0 uses the light title colors; any other mode uses the dark ones.
            ColorStateList titleColor = TermiusStorage.getInstance().getThemeMode() == 0
                    ? ContextCompat.getColorStateList(this.itemView.getContext(), R.color.identity_item_title)
                    : ContextCompat.getColorStateList(this.itemView.getContext(), R.color.identity_item_title_dark);
            this.binding.title.setTextColor(titleColor);
        }

        public final void setItemEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Holder for ordinary keys; its subtitle adds a certificate suffix when the key has one.
     */
    public static final class SshKeyViewHolder extends BaseSwivelHolder<SshKeyItem> {
        private final MultikeyRecyclerItemBinding binding;
        private boolean isEnabled = true;

        public SshKeyViewHolder(MultikeyRecyclerItemBinding binding, ItemEventListener interactListener) {
            super(binding.getRoot(), interactListener);
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(interactListener, "interactListener");
            this.binding = binding;
        }

        @Override
        protected void bindItem(SshKeyItem item, boolean isSelected) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.binding.title.setText(item.getLabel());
            // Without a certificate the suffix is "", so the footer format receives the key type
            // and an empty second argument.
            String certificateSuffix = item.isHasCertificate() ? this.binding.getRoot().getContext().getString(R.string.ssh_key_type_certificate_suffix) : "";
            Intrinsics.checkNotNullExpressionValue(certificateSuffix, "if (item.isHasCertificat\u2026icateSuffix\n            }");
            this.binding.subtitle.setText(this.binding.getRoot().getContext().getString(R.string.key_footer_with_certificate, item.getKeyType(), certificateSuffix));
            this.binding.itemIcon.setImageResource(ThemeUtils.getThemeAttrResourceId(this.binding.getRoot().getContext(), R.attr.ssh_key_cell_icon));
            // The enabled state is applied to the root and to each child, so they all render
            // enabled or disabled together.
            this.binding.getRoot().setEnabled(this.isEnabled);
            this.binding.title.setEnabled(this.isEnabled);
            this.binding.subtitle.setEnabled(this.isEnabled);
            this.binding.itemIcon.setEnabled(this.isEnabled);
            // Same theme rule as the biometric holder: mode 0 is light, anything else is dark.
            ColorStateList titleColor = TermiusStorage.getInstance().getThemeMode() == 0
                    ? ContextCompat.getColorStateList(this.itemView.getContext(), R.color.identity_item_title)
                    : ContextCompat.getColorStateList(this.itemView.getContext(), R.color.identity_item_title_dark);
            this.binding.title.setTextColor(titleColor);
        }

        public final void setItemEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
