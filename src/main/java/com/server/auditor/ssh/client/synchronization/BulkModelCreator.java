package com.server.auditor.ssh.client.synchronization;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the bulk of local changes from the database: rows changed here since the last sync (no
 * server time yet, or a later one) and rows deleted here. Links to other rows (group_id,
 * ssh_key_id ...) are sent as the server ids of those rows.
 */
public class BulkModelCreator {

    /** Synced tables in the order that lets every link point at a table sent before it. */
    public static final List<String> TABLE_ORDER = Arrays.asList(
            "ssh_key", "ssh_certificate", "identity", "proxy", "snippet_package", "snippet",
            "ssh_config", "telnet_config", "local_config", "chain_hosts", "groups", "hosts",
            "tag", "tag_host", "snippet_host", "ssh_config_identity", "telnet_config_identity",
            "shared_ssh_config_identity", "shared_telnet_config_identity", "known_hosts", "pf_rules");

    /** table -> (link column -> table it points at) */
    public static final Map<String, Map<String, String>> LINKS = new LinkedHashMap<>();

    static {
        link("ssh_certificate", "key_id", "ssh_key");
        link("identity", "ssh_key_id", "ssh_key");
        link("proxy", "identity_id", "identity");
        link("snippet", "package_id", "snippet_package");
        link("ssh_config", "proxy_id", "proxy");
        link("ssh_config", "startup_snippet_id", "snippet");
        link("local_config", "startup_snippet_id", "snippet");
        link("chain_hosts", "ssh_config_id", "ssh_config");
        link("groups", "parent_group_id", "groups");
        link("groups", "ssh_config_id", "ssh_config");
        link("groups", "telnet_config_id", "telnet_config");
        link("hosts", "ssh_config_id", "ssh_config");
        link("hosts", "telnet_config_id", "telnet_config");
        link("hosts", "local_config_id", "local_config");
        link("hosts", "group_id", "groups");
        link("tag_host", "tag_id", "tag");
        link("tag_host", "host_id", "hosts");
        link("snippet_host", "snippet_id", "snippet");
        link("snippet_host", "host_id", "hosts");
        for (String t : new String[]{"ssh_config_identity", "shared_ssh_config_identity"}) {
            link(t, "ssh_config_id", "ssh_config");
            link(t, "identity_id", "identity");
        }
        for (String t : new String[]{"telnet_config_identity", "shared_telnet_config_identity"}) {
            link(t, "telnet_config_id", "telnet_config");
            link(t, "identity_id", "identity");
        }
        link("pf_rules", "host_id", "hosts");
    }

    private static void link(String table, String column, String target) {
        Map<String, String> links = LINKS.get(table);
        if (links == null) {
            links = new LinkedHashMap<>();
            LINKS.put(table, links);
        }
        links.put(column, target);
    }

    /** Local-only columns that never leave the device. */
    private static final List<String> LOCAL_COLUMNS = Arrays.asList("_id", "id_on_server", "status", "updated_at");

    public BulkModel getBulkModel(boolean allRows, AppComponent appComponent, String lastTimeSynced) throws IllegalAccessException {
        return getBulkModel(allRows, appComponent.getHostDBAdapter().getHelper(), lastTimeSynced);
    }

    /**
     * allRows: every row that is not deleted, as for the first sync of a device that holds data;
     * otherwise only the rows changed since lastTimeSynced.
     */
    public BulkModel getBulkModel(boolean allRows, SQLiteOpenHelper helper, String lastTimeSynced) throws IllegalAccessException {
        SQLiteDatabase db = helper.getReadableDatabase();
        BulkModel bulkModel = new BulkModel();
        String since = lastTimeSynced == null ? "" : lastTimeSynced;
        for (String table : TABLE_ORDER) {
            String where = allRows ? "status!=2" : "status!=2 AND (updated_at IS NULL OR updated_at>?)";
            bulkModel.listOf(table).addAll(itemsOf(db, table, where, allRows ? null : new String[]{since}));
        }
        bulkModel.deleteSets.putAll(deleteSetsOf(db));
        return bulkModel;
    }

    /** Server ids of the rows deleted here, by table. */
    Map<String, List<Long>> deleteSetsOf(SQLiteDatabase db) {
        Map<String, List<Long>> sets = new LinkedHashMap<>();
        for (String table : TABLE_ORDER) {
            List<Long> deleted = new ArrayList<>();
            try (Cursor cursor = db.query(table, new String[]{"id_on_server"}, "status=2 AND id_on_server>0", null, null, null, null)) {
                while (cursor.moveToNext()) {
                    deleted.add(cursor.getLong(0));
                }
            }
            if (!deleted.isEmpty()) sets.put(table, deleted);
        }
        return sets;
    }

    /** The rows of table that match where, as items. */
    List<JsonObject> itemsOf(SQLiteDatabase db, String table, String where, String[] args) {
        List<JsonObject> items = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, where, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                items.add(toItem(db, table, cursor));
            }
        }
        return items;
    }

    /**
     * A link to a row the server doesn't know yet can't be sent as a server id: the item then
     * carries "pending_links" and waits until that row is synced.
     */
    private JsonObject toItem(SQLiteDatabase db, String table, Cursor cursor) {
        JsonObject item = new JsonObject();
        long serverId = cursor.getLong(cursor.getColumnIndexOrThrow("id_on_server"));
        if (serverId > 0) item.addProperty("id", serverId);
        item.addProperty("local_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        Map<String, String> links = LINKS.get(table);
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (LOCAL_COLUMNS.contains(column) || cursor.isNull(i)) continue;
            if (links != null && links.containsKey(column)) {
                long serverLink = serverIdOf(db, links.get(column), cursor.getLong(i));
                if (serverLink > 0) item.addProperty(column, serverLink);
                else item.addProperty("pending_links", true);
                continue;
            }
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    item.addProperty(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    item.addProperty(column, cursor.getDouble(i));
                    break;
                default:
                    item.addProperty(column, cursor.getString(i));
                    break;
            }
        }
        item.addProperty("is_shared", cursor.getLong(cursor.getColumnIndexOrThrow("is_shared")) == 1);
        return item;
    }

    static long serverIdOf(SQLiteDatabase db, String table, long localId) {
        try (Cursor cursor = db.query(table, new String[]{"id_on_server"}, "_id=?", new String[]{String.valueOf(localId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    static long localIdOf(SQLiteDatabase db, String table, long serverId) {
        try (Cursor cursor = db.query(table, new String[]{"_id"}, "id_on_server=?", new String[]{String.valueOf(serverId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
