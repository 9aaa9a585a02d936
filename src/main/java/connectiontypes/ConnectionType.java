package connectiontypes;

/** The protocols a connection can use. Names are stored and compared as they are. */
public enum ConnectionType {
    ssh, telnet, both_ssh_telnet, local, serial, none;

    /** The type for a URI scheme ("ssh", "telnet", "mosh" ...); unknown schemes give none. */
    public static ConnectionType getConnectionType(String scheme) {
        if ("ssh".equals(scheme) || "mosh".equals(scheme)) {
            return ssh;
        }
        for (ConnectionType type : values()) {
            if (type.name().equals(scheme)) {
                return type;
            }
        }
        return none;
    }
}
