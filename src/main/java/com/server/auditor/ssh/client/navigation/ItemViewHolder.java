/*
 * RecyclerView holder that wraps an already built item view and adds no state.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder{

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
