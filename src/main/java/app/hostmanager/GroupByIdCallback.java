package app.hostmanager;

/**
 * Gets the group that was looked up, or null.
 */
public interface GroupByIdCallback {
    void onResult(com.server.auditor.ssh.client.database.models.GroupDBModel group);
}
