package notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eh.e_2;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Obtained once per holder from the item view's context and reused on every bind.
     */
    private final e_2 loader;

    public BaseViewHolder(View itemView) {
        super(itemView);
        loader = e_2.b(itemView.getContext());
    }

    public final e_2 getLoader() {
        return loader;
    }
}
