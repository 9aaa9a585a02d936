/*
 * Builds view items for the rules that are not deleted. Each rule is paired with its host, looked
 * up through HostRepository, and with a flag saying whether it is running.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.viewitems.PFRuleViewItem;

import java.util.ArrayList;
import java.util.List;

import app.data.HostRepository;

/** The pf_rules table. */
public class PFRulesDBAdapter extends DbAdapterAbstract<RuleDBModel> {

    public PFRulesDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "pf_rules");
    }

    @Override
    protected RuleDBModel fromCursor(Cursor cursor) {
        return new RuleDBModel(cursor);
    }

    /** The rules that are not deleted, each with its host; those in activeIds are running. */
    public List<PFRuleViewItem> getItemsForBaseAdapter(List<Integer> activeIds) {
        // One repository serves every lookup in the loop, and getHostById runs once per rule, so a
        // list of n rules costs n host lookups.
        HostRepository hosts = new HostRepository(helper);
        List<PFRuleViewItem> items = new ArrayList<>();
        for (RuleDBModel rule : getItemListWhichNotDeleted()) {
            // A null activeIds marks no rule as running. The cast to int matters because
            // List<Integer>.contains compares boxed values, and a boxed Long never equals an
            // Integer.
            boolean active = activeIds != null && activeIds.contains((int) rule.getIdInDatabase());
            items.add(new PFRuleViewItem(rule, hosts.getHostById(rule.getHostId()), active));
        }
        return items;
    }
}
