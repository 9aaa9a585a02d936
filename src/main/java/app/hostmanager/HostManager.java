/*
 * Makes a host's tag links match a given list. Each tag first gets a database id: it is found by
 * title, added, or set back to present. Existing links are then checked against those ids. Links
 * to tags that are no longer listed are marked deleted, and tags without a link get a new one.
 */
package app.hostmanager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the tag links (tag_host rows) of a host. Tags that are not stored yet are added first.
 */
public final class HostManager {

    private HostManager() {
    }

    /**
     * Same as the four-argument form, using the adapters from the app component.
     */
    public static void attachTags(long hostId, List<TagDBModel> tags) {
        attachTags(AppComponent.getInstance().getTagDBAdapter(), AppComponent.getInstance().getTagHostDBAdapter(), hostId, tags);
    }

    /** Links the host to exactly these tags: missing links are added, others marked deleted. */
    public static void attachTags(TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter, long hostId, List<TagDBModel> tags) {
        // The ids still waiting for a link; duplicate tags in the list collapse to one id here.
        Set<Long> tagIds = new HashSet<>();
        for (TagDBModel tag : tags) {
            if (tag == null) {
                continue;
            }
            // An unsaved tag reuses a stored tag with the same title, so adding it twice does not
            // create two tag rows.
            if (tag.getIdInDatabase() <= 0) {
                TagDBModel stored = tagDBAdapter.getDBItemByLabel(tag.getTitle());
                tag.setIdInDatabase(stored != null ? stored.getIdInDatabase() : tagDBAdapter.add(tag));
            } else if (tag.getStatus() != TagDBModel.STATUS_PRESENT) {
                tag.setStatus(TagDBModel.STATUS_PRESENT);
                tagDBAdapter.editByLocalId(tag.getIdInDatabase(), tag.toContentValues());
            }
            tagIds.add(tag.getIdInDatabase());
        }
        // Example: wanted ids {1,3} and links to 1 and 2: link 2 is marked deleted, 1 is kept, and
        // 3 is added below.
        for (TagHostDBModel link : tagHostDBAdapter.getItemList(String.format("%s=%s AND %s!=%s", "host_id", hostId, "status", 2))) {
            if (!tagIds.remove(link.getTagId())) {
                link.setStatus(TagHostDBModel.STATUS_DELETED);
                tagHostDBAdapter.editByLocalId(link.getIdInDatabase(), link.toContentValues());
            }
        }
        // Only ids that no existing link removed are left here.
        for (Long tagId : tagIds) {
            tagHostDBAdapter.add(new TagHostDBModel(tagId, hostId));
        }
    }
}
