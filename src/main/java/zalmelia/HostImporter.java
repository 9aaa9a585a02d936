package zalmelia;

import android.text.TextUtils;

import app.hostmanager.HostManager;
import app.util.DateFormatUtils;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HostImporter {

    /**
     * Posts the group only when it has no database id yet (id <= 0), then stores the returned id
     * on it so hosts can reference the group. A null group is skipped.
     */
    private static void saveGroup(GroupDBModel group) {
        Long id = null;
        if (group != null && group.getIdInDatabase() <= 0) {
            id = AppComponent.getInstance().getGroupApiAdapter().postItem(group);
            group.setIdInDatabase(id);
        }
    }

    /**
     * Returns the stored tag with this label or adds a new one. If adding throws, a delete-failed
     * tag with the same title is reused; otherwise the new tag comes back without the id from add.
     */
    private static TagDBModel findOrCreateTag(String label) {
        TagDBModel tag = AppComponent.getInstance().getTagDBAdapter().getDBItemByLabel(label);
        if (tag == null) {
            tag = new TagDBModel(label);
            try {
                tag.setIdInDatabase(AppComponent.getInstance().getTagDBAdapter().add(tag));
            } catch (Exception ex) {
                TagDBModel foundTag = findRestorableTag(tag);
                if (foundTag != null) {
                    tag = foundTag;
                }
            }
        }
        return tag;
    }

    /**
     * Scans tags whose delete failed for one with the same title and sets its status to 1. If
     * several match, the last one wins; with no match the given tag is returned unchanged.
     */
    private static TagDBModel findRestorableTag(TagDBModel tag) {
        TagDBModel result = tag;
        Iterator<TagDBModel> results = AppComponent.getInstance().getTagDBAdapter().getItemListDeleteFailed().iterator();
        while (results.hasNext()) {
            TagDBModel item = results.next();
            if (tag.getTitle().equals(item.getTitle())) {
                item.setStatus(1);
                result = item;
            }
        }
        return result;
    }

    /**
     * The group is saved first so every host gets its id. Each host is posted before its tags are
     * attached, since attaching needs the host id. Blank tag labels are skipped, hostTags go on
     * every host, and duplicates are not removed. One full sync runs at the end, even for an empty
     * list.
     */
    public static void importHosts(GroupDBModel group, List<TagDBModel> hostTags, List<HostImportItem> items) {
        saveGroup(group);
        ApiAdapterAbstract api = AppComponent.getInstance().getHostApiAdapter();
        for (HostImportItem item : items) {
            HostDBModel host = new HostDBModel(
                    item.getHost().isEmpty() ? "" : item.getHost(),
                    "",
                    item.getLabel(),
                    null,
                    null,
                    null,
                    group != null ? group.getIdInDatabase() : null,
                    null,
                    DateFormatUtils.formatDisplayDateTime(new Date()));
            final long id = api.postItem(host);
            host.setIdInDatabase(id);
            List<TagDBModel> tags = new ArrayList<TagDBModel>();
            for (String tag : item.getTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(HostImporter.findOrCreateTag(tag));
                }
            }
            tags.addAll(hostTags);
            HostManager.attachTags(id, tags);
        }
        AppComponent.getInstance().getSyncServiceHelper().startFullSync();
    }

}
