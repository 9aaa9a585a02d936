/*
 * Holds one history row's title and checkbox views; the adapter assigns both after inflating the
 * row, so they stay null until then.
 */
package app.snippets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class CommandViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    CheckBox checkBox;

    CommandViewHolder(View itemView) {
        super(itemView);
    }
}
