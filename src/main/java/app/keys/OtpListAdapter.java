/*
 * RecyclerView adapter that lists one-time codes, one per row, and hands a tapped code to a Kotlin
 * callback. Callers fill the list through getCodes and set selectionMode. Before each bind the
 * adapter copies that flag into the holder, which enables or disables the row views. Rows reuse
 * the multi-key item binding, and the title color follows the stored theme id. The adapter sends
 * no change notifications itself, so edits appear only after the caller notifies it.
 */
package app.keys;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.host.holders.BaseItemHolder;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import app.ui.binding.MultikeyRecyclerItemBinding;

import kotlin.jvm.functions.Function1;

import otp.OneTimeCode;

import java.util.ArrayList;

import kotlin.Unit;

import app.util.ThemeUtils;

public final class OtpListAdapter extends RecyclerView.Adapter<OtpListAdapter.OtpViewHolder> {

    private final ArrayList<OneTimeCode> codes;
    /**
     * Kept with an exact type so the holder can invoke it with a OneTimeCode.
     */
    private final Function1<OneTimeCode, Unit> listener;
    private boolean selectionMode;

    public OtpListAdapter(Function1<? super OneTimeCode, Unit> interactListener) {
        super();
        // The wildcard callback type is cast to the exact type so it can be stored. Only
        // OneTimeCode values are ever passed to it.
        this.listener = (Function1<OneTimeCode, Unit>) interactListener;
        this.codes = new ArrayList<>();
        this.selectionMode = true;
        // Stable ids are turned on, but getItemId returns the position, so an id belongs to the
        // slot rather than to the code.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(OtpViewHolder otpViewHolder, int position) {
        // The flag must reach the holder before bind, because bind applies it to the views.
        otpViewHolder.setEnabled(selectionMode);
        OneTimeCode oneTimeCode = this.codes.get(position);
        // The selection argument is false, and bind overwrites it anyway.
        otpViewHolder.bind(oneTimeCode, false);
    }

    @Override
    public OtpViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MultikeyRecyclerItemBinding binding = MultikeyRecyclerItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new OtpViewHolder(binding, this.listener);
    }

    public final ArrayList<OneTimeCode> getCodes() {
        return this.codes;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return this.codes.size();
    }

    @Override
    public long getItemId(int position) {
        // For example, after code 0 is removed and the list rebinds, the code that was at position
        // 1 reports id 0.
        return position;
    }

    public static final class OtpViewHolder extends BaseItemHolder<OneTimeCode> {
        private final MultikeyRecyclerItemBinding binding;
        private final Function1<OneTimeCode, Unit> listener;
        private boolean enabled;

        public OtpViewHolder(MultikeyRecyclerItemBinding multiKeyItemBinding, Function1<? super OneTimeCode, Unit> interactListener) {
            super(multiKeyItemBinding.getRoot());
            this.binding = multiKeyItemBinding;
            this.listener = (Function1<OneTimeCode, Unit>) interactListener;
            this.enabled = true;
        }

        /**
         * Passes the code captured at bind time rather than one looked up by position.
         */
        private static void onItemClick(OtpViewHolder otpViewHolder, OneTimeCode oneTimeCode, View view) {
            otpViewHolder.listener.invoke(oneTimeCode);
        }

        @Override
        public void bind(OneTimeCode oneTimeCode, boolean z) {

            binding.getRoot().setEnabled(enabled);
            binding.itemIcon.setEnabled(enabled);
            binding.title.setEnabled(enabled);
            binding.subtitle.setEnabled(enabled);
            binding.itemIcon.setImageResource(ThemeUtils.getThemeAttrResourceId(binding.getRoot().getContext(), R.attr.otp_cell_icon));
            // Theme id 0 picks the light title colors; any other id picks the dark ones.
            ColorStateList colorStateList = TermiusStorage.getInstance().getThemeId() == 0 ?
                    ContextCompat.getColorStateList(OtpViewHolder.this.itemView.getContext(), R.color.identity_item_title) :
                    ContextCompat.getColorStateList(OtpViewHolder.this.itemView.getContext(), R.color.identity_item_title_dark);

            binding.title.setTextColor(colorStateList);
            CharSequence label = oneTimeCode.getLabel();
            // The incoming z value is discarded, and z is reused to mean that the label is empty.
            if (label.length() == 0) {
                z = true;
            } else {
                z = false;
            }
            // Without a label the code takes the title and the subtitle is hidden
            if (z) {
                binding.title.setText(oneTimeCode.getCode());
                binding.subtitle.setText("");
                // GONE removes the subtitle from the layout, so the other branch must set VISIBLE
                // again, because holders are recycled between rows with and without labels.
                binding.subtitle.setVisibility(View.GONE);
            } else {
                binding.title.setText(oneTimeCode.getLabel());
                binding.subtitle.setText(oneTimeCode.getCode());
                binding.subtitle.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind, so a recycled row reports the code it
            // currently shows.
            itemView.setOnClickListener((v) -> onItemClick(this, oneTimeCode, v));
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
