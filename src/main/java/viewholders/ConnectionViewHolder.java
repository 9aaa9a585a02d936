package viewholders;

/**
 * Tag of a path header (HostSelectionPath): the id of the group it stands for. The root header
 * keeps -1, which the SFTP host picker reads as the top level.
 */
public class ConnectionViewHolder {
    public long idInDatabase = -1;
}
