/*
 * A loader that builds two suggestion lists on a background thread. The first holds remote entries
 * from the last-connection table, and the second holds remote saved hosts in sorted order. Each
 * non-empty list gets its section header inserted at the front. The pair is returned as a
 * SuggestionsResult.
 */
package suggestions;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.ArrayList;
import java.util.List;

import app.database.SortComparators;
import app.model.Suggestion;
import app.model.SuggestionFactory;
import types.HostType;

/** Loads the quick-connect suggestions: the recent connections and the saved remote hosts. */
public class SuggestionsLoader extends AsyncTaskLoader<SuggestionsLoader.SuggestionsResult> {

    public SuggestionsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load on every start, and no previous result is cached. Returning to the
        // screen therefore always re-reads both tables.
        forceLoad();
    }

    @Override
    public SuggestionsResult loadInBackground() {
        List<Suggestion> previous = new ArrayList<>();
        for (LastConnectionDbModel model : AppComponent.getInstance().getLastConnectionDBAdapter().getFullItemsList()) {
            UsedHost usedHost = new UsedHost(model);
            // Non-remote connections are skipped, so they never appear as recent suggestions.
            if (usedHost.getHostType() == HostType.remote) {
                previous.add(SuggestionFactory.fromConnection(usedHost, R.string.recent_connections));
            }
        }
        // The header goes in only after at least one entry was added. An empty section stays an
        // empty list, never a lone header.
        if (!previous.isEmpty()) {
            previous.add(0, SuggestionFactory.header(R.string.recent_connections));
        }
        List<Host> hosts = AppComponent.getInstance().getHostRepository().getHosts();
        // The sort's return value is not used, so the loop below depends on the hosts list being
        // reordered in place.
        SortComparators.sortHosts(hosts);
        List<Suggestion> saved = new ArrayList<>();
        for (Host host : hosts) {
            if (host.getHostType() == HostType.remote) {
                saved.add(SuggestionFactory.fromConnection(host, R.string.section_header_hosts));
            }
        }
        if (!saved.isEmpty()) {
            saved.add(0, SuggestionFactory.header(R.string.section_header_hosts));
        }
        // The two lists match the parameters of SuggestionStore.update, whose filtering shows a
        // header only when an entry of its section matches.
        return new SuggestionsResult(previous, saved);
    }

    /** The recent connections and the saved hosts, each list led by its header. */
    public static class SuggestionsResult {
        private final List<Suggestion> previousSuggestions;
        private final List<Suggestion> newSuggestions;

        public SuggestionsResult(List<Suggestion> previousSuggestions, List<Suggestion> newSuggestions) {
            this.previousSuggestions = previousSuggestions;
            this.newSuggestions = newSuggestions;
        }

        public List<Suggestion> getPreviousSuggestions() {
            return previousSuggestions;
        }

        public List<Suggestion> getNewSuggestions() {
            return newSuggestions;
        }
    }
}
