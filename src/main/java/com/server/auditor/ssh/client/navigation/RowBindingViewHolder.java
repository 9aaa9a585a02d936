package com.server.auditor.ssh.client.navigation;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoFactorProviderItemBinding;

/**
 * Keeps the row binding so the adapter reaches child views without lookups.
 */
public class RowBindingViewHolder extends RecyclerView.ViewHolder {
    private final TwoFactorProviderItemBinding binding;

    public RowBindingViewHolder(TwoFactorProviderItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final TwoFactorProviderItemBinding getBinding() {
        return this.binding;
    }
}
