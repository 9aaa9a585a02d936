/*
 * Keeps its own copy of the active connections, refreshed from the session manager in onResume,
 * and the checked session ids the adapter reads to draw check marks. Each tap toggles an id and
 * tells the panel listener to confirm while something is checked, or to dismiss once nothing is.
 * The run button sends a copy of the checked ids. The host wires it through the setters, and
 * onPageActivated clears the selection.
 */
package terminal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;
import java.util.List;

import snippets.ui.DialogCallback;
import snippets.ui.SnippetsPagerFragment;

/**
 * The terminals page of the snippet run picker: the open terminal sessions, any of which can be
 * checked. While one is checked the panel shows the run button, which hands the checked session
 * ids to the selection listener.
 */
public class TerminalsFragment extends Fragment {
    private final List<ActiveConnection> sessions = new ArrayList<>();
    private final ArrayList<Integer> selectedSessionIds = new ArrayList<>();
    /**
     * Created with the fragment, so onPageActivated can notify it even when no view exists.
     */
    private final SessionsAdapter adapter = new SessionsAdapter();
    private DialogCallback panelListener;
    private SnippetsPagerFragment.SelectionListener selectionListener;
    private SnippetItem snippet;

    public void setPanelListener(DialogCallback panelListener) {
        this.panelListener = panelListener;
    }

    public void setRunButton(Button runButton) {
        // Nothing is sent while no session is checked or no listener is set; the list passed is a
        // copy, so later toggles do not change it.
        runButton.setOnClickListener(v -> {
            if (selectionListener != null && !selectedSessionIds.isEmpty()) {
                selectionListener.onSelectionChanged(new ArrayList<>(selectedSessionIds));
            }
        });
    }

    public void setSelectionListener(SnippetsPagerFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSnippet(SnippetItem snippet) {
        this.snippet = snippet;
    }

    /** The hosts page took the panel back: the checked sessions are dropped. */
    public void onPageActivated() {
        selectedSessionIds.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built in code with no layout file; every row comes from the sessions list.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        sessions.clear();
        sessions.addAll(SessionManager.getInstance().getActiveTerminalConnection());
        // Ids of sessions closed while paused leave the selection: checked [3, 7] with open [3, 5]
        // become [3]; the panel listener is not told.
        selectedSessionIds.retainAll(ids());
        adapter.notifyDataSetChanged();
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (ActiveConnection session : sessions) {
            // Cast to int the same way as in onBindViewHolder, so the selected ids and the rows
            // compare alike.
            ids.add((int) session.getId());
        }
        return ids;
    }

    private void toggle(int sessionId) {
        if (selectedSessionIds.contains(sessionId)) {
            // Integer.valueOf makes this remove(Object); remove(int) would treat the id as a list
            // index.
            selectedSessionIds.remove(Integer.valueOf(sessionId));
        } else {
            selectedSessionIds.add(sessionId);
        }
        if (panelListener != null) {
            // Example: the first check calls onConfirm, each further toggle that leaves something
            // checked calls it again, and the last uncheck calls onDismiss.
            if (selectedSessionIds.isEmpty()) {
                panelListener.onDismiss();
            } else {
                panelListener.onConfirm();
            }
        }
    }

    private class SessionsAdapter extends RecyclerView.Adapter<SessionsAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final CheckedTextView label;

            Holder(CheckedTextView label) {
                super(label);
                this.label = label;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder((CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ActiveConnection session = sessions.get(position);
            int sessionId = (int) session.getId();
            // TextUtils.isEmpty covers a null alias as well as an empty one; both fall back to the
            // host.
            holder.label.setText(TextUtils.isEmpty(session.getAlias()) ? session.getHost() : session.getAlias());
            holder.label.setChecked(selectedSessionIds.contains(sessionId));
            holder.label.setOnClickListener(v -> {
                // The id is fixed at bind time, while the row to refresh is looked up at click
                // time.
                toggle(sessionId);
                notifyItemChanged(holder.getBindingAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }
}
