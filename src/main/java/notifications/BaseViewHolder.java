/*
 * Base list row holder that creates one Markwon renderer per row from the item view's context;
 * subclasses render Markdown through getLoader().
 */
package notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.Markwon;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final Markwon loader;

    public BaseViewHolder(View itemView) {
        super(itemView);
        loader = Markwon.create(itemView.getContext());
    }

    public final Markwon getLoader() {
        return loader;
    }
}
