/*
 * Item that tracks its local database id and its server id, plus a status.
 */
package app.mvp;

public interface SyncableItem {

    void setIdInDatabase(long id);

    void setStatus(final int status);

    long getIdInDatabase();

    long getIdOnServer();

}
