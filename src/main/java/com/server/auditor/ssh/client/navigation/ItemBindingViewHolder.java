/*
 * RecyclerView holder that keeps a TeamMemberItemBinding and uses its root as the item view, so
 * adapters reach the bound child views through getBinding.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.recyclerview.widget.RecyclerView;

import databinding.TeamMemberItemBinding;

public class ItemBindingViewHolder extends RecyclerView.ViewHolder {

    private final TeamMemberItemBinding binding;

    public ItemBindingViewHolder(TeamMemberItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final TeamMemberItemBinding getBinding() {
        return this.binding;
    }
}
