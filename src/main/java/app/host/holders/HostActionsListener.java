package app.host.holders;

/** A host row that takes the host's actions; the host row holder is one. */
public interface HostActionsListener {
}
