/*
 * Saves each session kind, whether terminal, port forwarding, SFTP file system or exec, under a
 * long session id, with one method per kind.
 */
package storage;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.ExecSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;

/**
 * Keeps the sessions that the session creators make, each under its id.
 */
public interface SessionStorage {

    /**
     * Only terminal sessions take a notification flag.
     */
    void saveTerminalSession(long sessionId, TerminalSession terminalSession, boolean showNotification);

    void savePFSession(long sessionId, PortForwardingSession pfSession);

    void saveLibTermiusSftpSession(long sessionId, FileSystemSession fileSystemSession);

    void saveExecSession(long sessionId, ExecSession execSession);
}
