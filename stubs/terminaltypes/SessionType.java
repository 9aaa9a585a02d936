// Stand-in for the terminal library's emulation type (the TERM a terminal session announces).
package terminaltypes;

public enum SessionType {
    XTERM("xterm"), XTERM_256COLOR("xterm-256color"), VT100("vt100"), VT220("vt220"), LINUX("linux"), DUMB("dumb");

    private final String termName;

    SessionType(String termName) {
        this.termName = termName;
    }

    public String getTermName() {
        return termName;
    }

    /** Unknown names fall back to xterm-256color. */
    public static SessionType fromString(String name) {
        for (SessionType type : values()) {
            if (type.termName.equalsIgnoreCase(name)) return type;
        }
        return XTERM_256COLOR;
    }
}
