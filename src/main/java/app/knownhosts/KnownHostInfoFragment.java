/*
 * Shows one known host entry: its address with brackets removed and its key, followed by a list of
 * saved hosts whose address equals the known host's bare address. The known host arrives as a
 * parcelable argument set by newInstance and is read back in onCreateView. That method also
 * rebuilds the matching hosts list, binds it to a RecyclerView through KnownHostsListAdapter and
 * attaches the recycler helper. Tapping a row opens that host in the activity's host editor; long
 * press and drag are not handled. A FlagHolder carrying false is posted when the view is built and
 * one carrying true when it is destroyed.
 */
package app.knownhosts;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;

import base.BaseFragment;
import app.confirmaccess.FlagHolder;
import app.confirmaccess.RecyclerViewHelper;
import app.database.HostContainer;
import app.database.ItemEventListener;
import app.database.KnownHostsListAdapter;
import app.database.SelectionListener;
import app.mvp.CountProvider;
import app.util.SharedInstanceHolder;

import java.util.ArrayList;
import java.util.List;

public class KnownHostInfoFragment extends BaseFragment implements CountProvider, ItemEventListener {

    /**
     * The key "known_host_key" must match the one read in onCreateView, which throws
     * IllegalArgumentException when no known host is found under it.
     */
    public static KnownHostInfoFragment newInstance(KnownHost knownHost) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("known_host_key", knownHost);
        KnownHostInfoFragment fragment = new KnownHostInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Holds the saved hosts that match, in the same order as the adapter's containers, so an
     * adapter position indexes straight into this list.
     */
    private List<Host> hosts = new ArrayList<>();
    protected RecyclerViewHelper recyclerHelper = new RecyclerViewHelper();

    @Override
    public void onItemClick(int position, SelectionListener view) {
        // Returns without action when the fragment is not attached to an activity.
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) getActivity();
        if (activity == null) return;
        activity.showHostEditor(hosts.get(position), false);
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener view) {
        return false;
    }

    @Override
    public boolean onItemDrag(int position, Point coords, SelectionListener view) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.known_host_info_fragment, container, false);

        KnownHost knownHost = getArguments().getParcelable("known_host_key");
        if (knownHost == null) {
            throw new IllegalArgumentException("KnownHost may not be null");
        }
        TextView host = (TextView) rootView.findViewById(R.id.editForTitleOfKnownHost);
        TextView key = (TextView) rootView.findViewById(R.id.editForKnownHostKey);
        host.setText(knownHost.getHost().replace("[", "").replace("]", ""));
        key.setText(knownHost.getKey());
        String hostIp = knownHost.getHost();
        int bracketEnd = hostIp.lastIndexOf("]:");
        hostIp = (hostIp.startsWith("[") && bracketEnd > 0
                ? hostIp.substring(0, bracketEnd + 1)
                : hostIp.split(":")[0]).replace("[", "").replace("]","");

        List<Host> allItems = AppComponent.getInstance().getHostDBAdapter().getItemsForBaseAdapter();
        // The field outlives the view, so it is emptied first to avoid duplicates when
        // onCreateView runs again.
        hosts.clear();
        for (Host host1 : allItems) {
            if (hostIp.equals(host1.getHost())) {
                hosts.add(host1);
                // The hosts section is made visible only when at least one saved host matches;
                // otherwise it keeps its layout default.
                rootView.findViewById(R.id.hostsLayout).setVisibility(View.VISIBLE);
            }
        }

        // Each matching host is wrapped in a HostContainer in the same order as hosts, which keeps
        // click positions aligned.
        List containers = new ArrayList<>();
        for (Host host1 : hosts) {
            containers.add(new HostContainer(host1));
        }
        RecyclerView knownHostsRecyclerView = (RecyclerView) rootView.findViewById(R.id.known_hosts_recycler_view);
        knownHostsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final KnownHostsListAdapter adapter = new KnownHostsListAdapter(containers, this);
        knownHostsRecyclerView.setAdapter(adapter);
        recyclerHelper.attach(getActivity(), knownHostsRecyclerView);

        // Paired with the post of true in onDestroyView, so the two must stay balanced across the
        // view's lifetime.
        SharedInstanceHolder.getInstance().post(new FlagHolder(false));
        return wrapView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerHelper.detach();
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
    }

    @Override
    public int count() {
        // Returns the string resource id of the known hosts title, not a number of items.
        return R.string.known_hosts_title;
    }

}
