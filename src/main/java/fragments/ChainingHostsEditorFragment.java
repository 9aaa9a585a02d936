/*
 * Edits the ordered list of jump hosts that a host is reached through. newInstance sets the fields
 * directly and also stores them in the arguments; onCreate reads the arguments only when the
 * fields are null, which happens when the system has re-created the fragment. All edits go to the
 * working list `hosts`, and the chain object stays untouched until saveEditor copies the list into
 * it, tells the listener and pops the back stack. The listener is not kept in the arguments, so
 * after re-creation it stays null until it is set again.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import app.editmodel.EditorMenuFragment;
import dalvorio.HostListFragment;

/**
 * The jump hosts a host is reached through, in order: hosts are added from the host picker and
 * the chain can be cleared. Saving writes the list into the chain it was opened with (so the host
 * editor saves it with the host) and reports it to the listener.
 */
public class ChainingHostsEditorFragment extends EditorMenuFragment {

    public interface OnChainingHostSavedListener {
        void onChainingHostSaved(ChainingHost chainingHost);
    }

    private String hostName;
    private ChainingHost chainingHost;
    private Host host;
    private final List<Host> hosts = new ArrayList<>();
    private OnChainingHostSavedListener listener;
    private LinearLayout listView;

    public static ChainingHostsEditorFragment newInstance(String hostName, ChainingHost chainingHost, Host host) {
        ChainingHostsEditorFragment fragment = new ChainingHostsEditorFragment();
        fragment.hostName = hostName;
        fragment.chainingHost = chainingHost;
        fragment.host = host;
        // Works on a copy, so adding or clearing hosts leaves the chain unchanged until it is
        // saved.
        fragment.hosts.addAll(chainingHost.getHostList());
        Bundle arguments = new Bundle();
        arguments.putString("hostName", hostName);
        arguments.putParcelable("chainingHost", chainingHost);
        arguments.putParcelable("host", host);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** A fragment the system re-creates gets its host name, chain and host back from its arguments. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only in an instance that did not come from newInstance. `hosts` is
        // still empty then, so adding the chain's hosts does not duplicate them.
        if (chainingHost == null) {
            hostName = requireArguments().getString("hostName");
            chainingHost = requireArguments().getParcelable("chainingHost");
            host = requireArguments().getParcelable("host");
            hosts.addAll(chainingHost.getHostList());
        }
    }

    public void setOnChainingHostSavedListener(OnChainingHostSavedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.chaining_hosts_editor_fragment, container, false);
        ((TextView) view.findViewById(R.id.chain_final_host_text)).setText(getString(R.string.chaining_hosts_final, hostName));
        listView = view.findViewById(R.id.chain_hosts_list);
        view.findViewById(R.id.chain_add_host_button).setOnClickListener(v -> openHostPicker());
        view.findViewById(R.id.chain_clear_button).setOnClickListener(v -> {
            hosts.clear();
            showHosts();
        });
        showHosts();
        return wrapContentView(view);
    }

    private void showHosts() {
        // All rows are rebuilt on every call. The clear button calls this right after emptying the
        // list.
        listView.removeAllViews();
        for (Host jumpHost : hosts) {
            TextView row = new TextView(requireContext());
            row.setText(jumpHost.getHeaderText());
            listView.addView(row);
        }
    }

    /** A host can be a jump host once, and never for itself. */
    private void openHostPicker() {
        HostListFragment picker = new HostListFragment();
        picker.setHostChosenListener(chosen -> {
            // The picker is closed first. The chosen host is not drawn here; its row appears when
            // onCreateView runs showHosts again.
            getParentFragmentManager().popBackStack();
            // Hosts are compared by id. With host id 7, choosing id 7 adds nothing. A null host
            // skips this check.
            boolean isSelf = host != null && host.getId() == chosen.getId();
            boolean isListed = false;
            for (Host jumpHost : hosts) {
                // The loop goes through every jump host, and isListed ends up true if any of them
                // has the chosen id.
                isListed |= jumpHost.getId() == chosen.getId();
            }
            if (!isSelf && !isListed) {
                hosts.add(chosen);
            }
        });
        getParentFragmentManager().beginTransaction().replace(R.id.content_frame, picker)
                .addToBackStack(null).commit();
    }

    @Override
    protected void saveEditor() {
        // The chain gets its own copy, so later edits of `hosts` do not reach it.
        chainingHost.setHostList(new ArrayList<>(hosts));
        if (listener != null) {
            listener.onChainingHostSaved(chainingHost);
        }
        getParentFragmentManager().popBackStack();
    }

    @Override
    public boolean isFormEmpty() {
        // Always false, so the form is never treated as empty.
        return false;
    }

    @Override
    public void bindEditorListeners() {
    }
}
