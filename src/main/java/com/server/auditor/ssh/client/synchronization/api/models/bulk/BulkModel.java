package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local changes one sync sends, one list per vault type: each item is a row as the server
 * keeps it ("id" = server id, "local_id", the row's own columns with links as server ids).
 * deleteSets holds the server ids of rows deleted here.
 */
public class BulkModel {
    public final List<JsonObject> groups = new ArrayList<>();
    public final List<JsonObject> hosts = new ArrayList<>();
    public final List<JsonObject> knownHosts = new ArrayList<>();
    public final List<JsonObject> mSnippetBulks = new ArrayList<>();
    public final List<JsonObject> pfRules = new ArrayList<>();
    public final List<JsonObject> proxies = new ArrayList<>();
    public final List<JsonObject> sshConfigs = new ArrayList<>();
    public final List<JsonObject> sshIdentities = new ArrayList<>();
    public final List<JsonObject> sshKeys = new ArrayList<>();
    public final List<JsonObject> tags = new ArrayList<>();
    public final List<JsonObject> telnetConfigs = new ArrayList<>();
    /** Every type by its table name, the lists above included. */
    public final Map<String, List<JsonObject>> byTable = new LinkedHashMap<>();
    public final Map<String, List<Long>> deleteSets = new LinkedHashMap<>();

    public BulkModel() {
        byTable.put("groups", groups);
        byTable.put("hosts", hosts);
        byTable.put("known_hosts", knownHosts);
        byTable.put("snippet", mSnippetBulks);
        byTable.put("pf_rules", pfRules);
        byTable.put("proxy", proxies);
        byTable.put("ssh_config", sshConfigs);
        byTable.put("identity", sshIdentities);
        byTable.put("ssh_key", sshKeys);
        byTable.put("tag", tags);
        byTable.put("telnet_config", telnetConfigs);
    }

    public List<JsonObject> listOf(String table) {
        List<JsonObject> list = byTable.get(table);
        if (list == null) {
            list = new ArrayList<>();
            byTable.put(table, list);
        }
        return list;
    }

    public boolean isEmpty() {
        for (List<JsonObject> list : byTable.values()) {
            if (!list.isEmpty()) return false;
        }
        for (List<Long> ids : deleteSets.values()) {
            if (!ids.isEmpty()) return false;
        }
        return true;
    }
}
