package com.server.auditor.ssh.client.navigation;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemBinding;

/**
 * Keeps the item binding so the adapter reaches child views without lookups.
 */
public class ItemBindingViewHolder extends RecyclerView.ViewHolder {

    private final ItemBinding binding;

    public ItemBindingViewHolder(ItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final ItemBinding getBinding() {
        return this.binding;
    }
}
