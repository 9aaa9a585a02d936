package app.confirmaccess;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.server.auditor.ssh.client.R;

/**
 * Shows a list's empty view when it has nothing to show, or, while a search query is typed, a
 * hint saying that nothing matches that query.
 */
public class EmptyViewHelper {

    private View emptyView;

    private TextView searchHintView;

    /**
     * Inflated empty layout; its text view hint_text, if any, shows the empty hint.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyHint(@StringRes int hintRes) {
        if (emptyView == null) {
            return;
        }
        TextView hintView = emptyView.findViewById(R.id.hint_text);
        if (hintView != null) {
            hintView.setText(hintRes);
        }
    }

    public void setSearchHintView(TextView searchHintView) {
        this.searchHintView = searchHintView;
    }

    /**
     * An empty list with a query shows the search hint; without one it shows the empty view.
     */
    public void updateVisibility(boolean isEmpty, String query) {
        boolean searching = !TextUtils.isEmpty(query);
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty && !searching ? View.VISIBLE : View.GONE);
        }
        if (searchHintView != null) {
            if (isEmpty && searching) {
                searchHintView.setText(searchHintView.getContext()
                        .getString(R.string.search_nothing_found, query));
                searchHintView.setVisibility(View.VISIBLE);
            } else {
                searchHintView.setVisibility(View.GONE);
            }
        }
    }
}
