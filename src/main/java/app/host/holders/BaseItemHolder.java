/*
 * Abstract RecyclerView view holder whose subclasses fill their row from an item of type T and a
 * selected flag in bind.
 */
package app.host.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, boolean isSelected);
}
