/*
 * Shows terminal history commands as snippet rows in a RecyclerView, ordered by the sort type
 * saved in preferences. updateItems sorts the given list and replaces the adapter contents.
 * onCreateViewHolder wires row clicks and long clicks to the injected listeners by adapter
 * position. onBindViewHolder renders the script with its title part in bold and shows the checkbox
 * according to the base class's selection state.
 */
package app.snippets;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import panel.OnSnippetClickListener;
import panel.OnSnippetLongClickListener;
import app.recycler.RecyclerAdapter;
import sorting.SortHelper;
import sorting.SortType;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import snippets.ui.SnippetIdComparator;
import snippets.ui.SnippetTitleComparator;

/**
 * Adapter for snippet history in terminal.
 */

class SnippetHistoryAdapter extends RecyclerAdapter<CommandViewHolder> {

    /**
     * The same list object is kept for the adapter's lifetime; updateItems refills it rather than
     * replacing it.
     */
    private List<SnippetItem> snippets = new ArrayList<>();
    private OnSnippetClickListener clickListener;
    private OnSnippetLongClickListener longClickListener;
    private SnippetTitleComparator byNameComparator = new SnippetTitleComparator();
    private SnippetIdComparator byDateComparator = new SnippetIdComparator();
    private LayoutInflater inflater;

    SnippetHistoryAdapter(OnSnippetClickListener clickListener, OnSnippetLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // Stable ids come from getItemId, which returns each SnippetItem's id.
        setHasStableIds(true);
    }

    private SortType getSortType() {
        String sortTypeValue = AppStorage.getInstance().getPreferences()
                .getString("history_sort_type",
                        SortHelper.DEFAULT_SORT_TYPE.name());
        // SortType.valueOf throws IllegalArgumentException if the stored string is not the name of
        // a SortType constant.
        return SortType.valueOf(sortTypeValue);
    }

    private void onItemClick(CommandViewHolder holder, View v) {
        // getBindingAdapterPosition yields NO_POSITION while the holder is not bound to a current
        // item, so clicks at such times are dropped.
        int position = holder.getBindingAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onClick(position);
        }
    }

    private boolean onItemLongClick(CommandViewHolder holder, View v) {
        int position = holder.getBindingAdapterPosition();
        if (longClickListener != null && position != RecyclerView.NO_POSITION) {
            // The listener's result tells the view whether the long click was consumed; returning
            // false when no listener is set lets the event pass on.
            return longClickListener.onLongClick(position);
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return snippets.size();
    }

    @Override
    public void onBindViewHolder(CommandViewHolder holder, int position) {
        SnippetItem snippet = snippets.get(position);

        SpannableString styledScript = new SpannableString(snippet.getScript());
        // The bold span covers the first title-length characters of the script, which matches when
        // the title is the script's leading word: "git status" with title "git" bolds 0 to 3. A
        // title longer than the script makes setSpan throw.
        styledScript.setSpan(new StyleSpan(Typeface.BOLD), 0,
                snippet.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(styledScript);
        // Checked state and visibility are set on every bind because recycled holders keep values
        // from their previous row.
        holder.checkBox.setChecked(isSelected(position));
        if (isSelectionMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public CommandViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        // The inflater is created once from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.command_history_item, parent, false);
        final CommandViewHolder holder = new CommandViewHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.command_title);
        holder.checkBox = (CheckBox) view.findViewById(R.id.command_checkbox);
        view.setOnClickListener(v -> onItemClick(holder, v));
        view.setOnLongClickListener(v -> onItemLongClick(holder, v));
        return holder;
    }

    public void updateItems(List<SnippetItem> commands) {
        // The caller's list is sorted in place; a sort type other than ByDate or ByName leaves its
        // order as given.
        switch (getSortType()) {
            case ByDate:
                Collections.sort(commands, byDateComparator);
                break;
            case ByName:
                Collections.sort(commands, byNameComparator);
                break;
        }
        // Clearing and refilling keeps the same list instance that getItem and getItemCount read.
        snippets.clear();
        snippets.addAll(commands);
    }

    public SnippetItem getItem(int position) {
        return snippets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return snippets.get(position).getId();
    }
}
