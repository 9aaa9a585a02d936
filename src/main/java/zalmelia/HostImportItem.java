/*
 * Holds one host to import: its address, label, tag labels and an optional note.
 */
package zalmelia;

import java.util.ArrayList;
import java.util.List;

public class HostImportItem {
    private String label;
    /**
     * Both constructors overwrite this initial list, so tags is whatever the caller passes, null
     * included.
     */
    private List<String> tags = new ArrayList<>();
    private String host;
    /**
     * Stays null when the three-argument constructor is used.
     */
    private String note;

    public HostImportItem(String host, String label, List<String> tags) {
        this.host = host;
        this.label = label;
        this.tags = tags;
    }

    public HostImportItem(String host, String label, List<String> tags, String note) {
        this.host = host;
        this.label = label;
        this.tags = tags;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getHost() {
        return host;
    }
}
