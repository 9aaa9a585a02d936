/*
 * List row for one port-forwarding rule, built on a Connection so the row can carry the host's
 * address, alias, SSH settings and OS type. The constructor copies the rule's fields, precomputes
 * a one-line description and, when a host is given, copies the host's fields. cloneConnection
 * copies the base fields through copyTo, then its own. equals and hashCode use the same five
 * fields (id, active, label, description, host), so ruleType, shared, hostId and remoteAlias do
 * not affect equality.
 */
package com.server.auditor.ssh.client.models.viewitems;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.Objects;

/**
 * A port-forwarding rule as the rules list shows it: the host it runs on (address, SSH settings)
 * with the rule's own id, label, type and whether its session is running.
 */
public class PFRuleViewItem extends Connection {

    private Long hostId;
    private String label;
    private String ruleType;
    private String description;
    private String remoteAlias;
    private boolean active;
    private boolean shared;

    public PFRuleViewItem(RuleDBModel rule, Host host, boolean active) {
        id = rule.getIdInDatabase();
        hostId = rule.getHostId();
        label = rule.getLabel();
        ruleType = rule.getType();
        shared = rule.isShared();
        this.active = active;
        description = describe(rule);
        // A null host leaves address, alias, SSH settings and OS type unset, while the rule fields
        // and description are still filled.
        if (host != null) {
            this.host = host.getHost();
            remoteAlias = host.getAlias();
            alias = host.getAlias();
            sshProperties = host.getSshProperties();
            osModelType = host.getOsModelType();
        }
    }

    private PFRuleViewItem() {
    }

    /** ssh's own notation: L port:host:port, R port:host:port, D port. */
    private static String describe(RuleDBModel rule) {
        String bound = rule.getBoundAddress() == null || rule.getBoundAddress().isEmpty() ? "" : rule.getBoundAddress() + ":";
        if ("Dynamic Rule".equals(rule.getType())) {
            // A Dynamic Rule with local port 1080 and no bound address gives "D 1080".
            return "D " + bound + rule.getLocalPort();
        }
        String letter = "Remote Rule".equals(rule.getType()) ? "R " : "L ";
        return letter + bound + rule.getLocalPort() + ":" + rule.getHost() + ":" + rule.getRemotePort();
    }

    @Override
    public Long getHostId() {
        return hostId;
    }

    public String getLabel() {
        return label;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getDescription() {
        return description;
    }

    public String getRemoteAlias() {
        return remoteAlias;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isShared() {
        return shared;
    }

    @Override
    public PFRuleViewItem cloneConnection() {
        // The private no-argument constructor makes an empty item. copyTo fills it with the base
        // Connection fields before the rule fields are set.
        PFRuleViewItem copy = new PFRuleViewItem();
        copyTo(copy);
        copy.hostId = hostId;
        copy.label = label;
        copy.ruleType = ruleType;
        copy.description = description;
        copy.remoteAlias = remoteAlias;
        copy.active = active;
        copy.shared = shared;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PFRuleViewItem)) return false;
        PFRuleViewItem that = (PFRuleViewItem) o;
        return id == that.id && active == that.active && Objects.equals(label, that.label)
                && Objects.equals(description, that.description) && Objects.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, active, label, description, host);
    }
}
