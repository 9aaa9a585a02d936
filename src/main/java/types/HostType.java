package types;

/** A host on this device (local terminal) or a remote one. */
public enum HostType {
    local, remote
}
