package suggestions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.model.Suggestion;

/**
 * The suggestions of quick connect: the recent and saved connections from the loader, the hosts
 * the local discovery found, filtered by the typed text.
 */
public class SuggestionStore {

    private final List<Suggestion> previous = new ArrayList<>();
    private final List<Suggestion> current = new ArrayList<>();
    private final List<Suggestion> found = new ArrayList<>();
    private final List<Suggestion> shown = new ArrayList<>();
    private String query = "";
    private boolean searchActive;

    /** Takes the loader's lists: recent connections, then saved hosts and actions. */
    public void update(List<Suggestion> previousSuggestions, List<Suggestion> newSuggestions) {
        previous.clear();
        previous.addAll(previousSuggestions);
        current.clear();
        current.addAll(newSuggestions);
        filter();
    }

    /** Adds a host the local discovery found, unless one with the same text is there. */
    public void add(Suggestion suggestion) {
        for (Suggestion other : found) {
            if (TextUtils.equals(other.getText(), suggestion.getText())) {
                return;
            }
        }
        found.add(suggestion);
        filter();
    }

    public void filterByQuery(String query) {
        this.query = query == null ? "" : query.trim();
        filter();
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
        filter();
    }

    private void filter() {
        shown.clear();
        String activeQuery = searchActive ? query : "";
        addMatching(previous, activeQuery);
        addMatching(current, activeQuery);
        addMatching(found, activeQuery);
    }

    /** Adds the matching entries; a section header only when an entry of its section matches. */
    private void addMatching(List<Suggestion> suggestions, String activeQuery) {
        Suggestion pendingHeader = null;
        for (Suggestion suggestion : suggestions) {
            if (suggestion.isHeader()) {
                pendingHeader = suggestion;
            } else if (suggestion.matches(activeQuery)) {
                if (pendingHeader != null) {
                    shown.add(pendingHeader);
                    pendingHeader = null;
                }
                shown.add(suggestion);
            }
        }
    }

    public List<Suggestion> getSuggestions() {
        return shown;
    }

    public Suggestion get(int position) {
        return shown.get(position);
    }

    public int size() {
        return shown.size();
    }

    /** How many entries the store holds, shown or not. */
    public int getSuggestionCount() {
        return previous.size() + current.size() + found.size();
    }

    /** The words of the active query. */
    public String[] getSortBy() {
        return searchActive && !query.isEmpty() ? query.split("\\s+") : new String[0];
    }

    public boolean wasRecentlyUsed() {
        return !previous.isEmpty();
    }
}
