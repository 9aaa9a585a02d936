/*
 * Base holder that looks up its header_text view once at construction and gives it out through
 * getHeaderView.
 */
package app.host.holders;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

public abstract class TitledViewHolder<T> extends BaseItemHolder<T> {
    private TextView headerText;

    public TitledViewHolder(View itemView) {
        super(itemView);
        this.headerText = itemView.findViewById(R.id.header_text);
    }

    public TextView getHeaderView() {
        return this.headerText;
    }
}
