// Stand-in for the terminal library's interactive transport (com.valmenex.terminal, not available):
// a TerminalTransport that carries a terminal: emulation type, window size, and what it learnt
// of the remote system.
package com.valmenex.terminal.transport.common.base;

import java.util.ArrayList;
import java.util.List;

import terminaltypes.SessionType;
import terminaltypes.TransportType;

public abstract class SessionTransport extends TerminalTransport {

    protected SessionType terminalSessionType = SessionType.XTERM_256COLOR;
    protected int columns = 80;
    protected int rows = 24;

    public void setTerminalSessionType(SessionType sessionType) {
        if (sessionType != null) {
            terminalSessionType = sessionType;
        }
    }

    public SessionType getTerminalSessionType() {
        return terminalSessionType;
    }

    /** The terminal's size in characters; transports with a remote pty pass it on. */
    public void resize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public abstract TransportType getTransportType();

    public String getOsType() {
        return null;
    }

    public List<String> getHistoryCommands() {
        return new ArrayList<>();
    }
}
