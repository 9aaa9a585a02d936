/*
 * Serializes new connection attempts into three independent FIFO queues (terminal sessions, port
 * forwarding, SFTP), held in static state behind a single instance. A start call appends an item
 * and launches it only if that queue was empty, so at most one item per queue is launched by this
 * class at a time. When the head finishes or disconnects, the matching finish or disconnect method
 * polls it and launches the new head. Terminal heads go through TerminalConnectionManager; the
 * other queues invoke the callback stored with the item. Query methods read sizes, the head's host
 * id, queued ids and which queue is active.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.connections.Connection;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import callbacks.TerminalCallback;

public final class NewConnectionFlowQueue {

    /**
     * The queues are static, so this instance is only an access point; every caller shares the
     * same three queues.
     */
    public static final NewConnectionFlowQueue INSTANCE = new NewConnectionFlowQueue();

    // Only the head item of each queue is connecting; the next one is started when the head finishes or disconnects.
    private static final ConcurrentLinkedQueue<TerminalSessionQueueItem> terminalSessionQueue = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<PortForwardingRuleQueueItem> portForwardingQueue = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<SftpQueueItem> sftpQueue = new ConcurrentLinkedQueue<>();

    private NewConnectionFlowQueue() { };

    public final int terminalSessionQueueSize() {
        return terminalSessionQueue.size();
    }

    public final int portForwardingQueueSize() {
        return portForwardingQueue.size();
    }

    public final int sftpQueueSize() {
        return sftpQueue.size();
    }

    /**
     * The head is peeked before the add, so null means the queue was empty and the new item is
     * started at once. Example: empty queue, add A, start A; then add B, the head is A, so B waits
     * until A finishes or disconnects.
     */
    public final void startTerminalSession(Connection connection, TerminalCallback callback) {
        TerminalSessionQueueItem current = terminalSessionQueue.peek();
        terminalSessionQueue.add(new TerminalSessionQueueItem(connection.getId(), connection.getHostId(), connection, callback));

        if (current == null) {
            this.performStart(connection, callback);
        }
    }

    /**
     * Same rule as terminal sessions, but starting means invoking the given callback directly.
     * Later items' callbacks are invoked from the finish and disconnect methods.
     */
    public final void startPortForwarding(long orderId, Long hostId, Function0<Unit> callback) {
        PortForwardingRuleQueueItem current = portForwardingQueue.peek();
        portForwardingQueue.add(new PortForwardingRuleQueueItem(orderId, hostId, callback));

        if (current == null) {
            callback.invoke();
        }
    }

    public final void startSftpSession(int orderId, Long hostId, Function0<Unit> callback) {
        SftpQueueItem current = sftpQueue.peek();
        sftpQueue.add(new SftpQueueItem(orderId, hostId, callback));

        if (current == null) {
            callback.invoke();
        }
    }

    /**
     * Hands the head's connection and callback to
     * TerminalConnectionManager.enqueueStartTerminalSession; this queue itself is left unchanged.
     */
    public final void keepTerminalConnectionForRestart() {
        TerminalSessionQueueItem current = terminalSessionQueue.peek();

        if (current != null) {
            TerminalConnectionManager.enqueueStartTerminalSession(current.getConnection(), current.getCallback());
        }
    }

    /**
     * Re-appends the head without removing it, so the same item sits at head and tail. Example:
     * [A, B] becomes [A, B, A], and A's callback runs again once B is done.
     */
    public final void keepPortForwardingConnectionForRestart() {
        PortForwardingRuleQueueItem current = portForwardingQueue.peek();

        if (current != null) {
            portForwardingQueue.add(current);
        }
    }

    public final void keepSftpConnectionForRestart() {
        SftpQueueItem current = sftpQueue.peek();

        if (current != null) {
            sftpQueue.add(current);
        }
    }

    /**
     * Acts only when the id matches the head; a disconnect for a waiting item leaves the queue as
     * is. The int id given at start is widened to long for this comparison.
     */
    public final void onDisconnectSftpConnecting(long orderId) {
        SftpQueueItem current = sftpQueue.peek();

        if (current != null && current.getId() == orderId) {
            sftpQueue.poll();

            SftpQueueItem next = sftpQueue.peek();

            if (next != null) {
                Function0<Unit> callback = next.getCallback();
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }

    /**
     * The head is removed only on an id match, and only then is the next connection started.
     */
    public final void onDisconnectTerminalSession(long connectionId) {
        TerminalSessionQueueItem current = terminalSessionQueue.peek();

        if (current != null && current.getId() == connectionId) {
            terminalSessionQueue.poll();

            TerminalSessionQueueItem next = terminalSessionQueue.peek();

            if (next != null) {
                this.performStart(next.getConnection(), next.getCallback());
            }
        }
    }

    public final void onDisconnectPortForwardingConnecting(long orderId) {
        PortForwardingRuleQueueItem current = portForwardingQueue.peek();

        if (current != null && current.getId() == orderId) {
            portForwardingQueue.poll();

            PortForwardingRuleQueueItem next = portForwardingQueue.peek();
            if (next != null) {
                Function0<Unit> callback = next.getCallback();
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }

    /**
     * Polls with no id check, so it always drops whatever is at the head. On an empty queue poll
     * and peek both return null and nothing runs.
     */
    public final void onFinishSftpConnecting() {
        sftpQueue.poll();

        SftpQueueItem next = sftpQueue.peek();
        if (next != null) {
            Function0<Unit> callback = next.getCallback();
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    public final void onFinishPortForwardingConnecting() {
        portForwardingQueue.poll();

        PortForwardingRuleQueueItem next = portForwardingQueue.peek();
        if (next != null) {
            Function0<Unit> callback = next.getCallback();
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    /**
     * Clears only the terminal queue and invokes no callbacks; port forwarding and SFTP items stay
     * queued.
     */
    public final void onCancelAll() {
        terminalSessionQueue.clear();
    }

    public final void onFinishTerminalSessionConnecting() {
        terminalSessionQueue.poll();

        TerminalSessionQueueItem next = terminalSessionQueue.peek();

        if (next != null) {
            this.performStart(next.getConnection(), next.getCallback());
        }
    }

    /**
     * Priority is terminal, then port forwarding, then SFTP; the flag is true when that queue
     * holds a single item. Example: terminal empty, port forwarding holds 2 items, result is
     * PortForwardingConnection(false).
     */
    public final TypeOfCurrentConnection typeOfCurrentConnection() {
        if (!terminalSessionQueue.isEmpty()) {
            return new TypeOfCurrentConnection.TerminalConnection(terminalSessionQueue.size() == 1);
        }

        if (!portForwardingQueue.isEmpty()) {
            return new TypeOfCurrentConnection.PortForwardingConnection(portForwardingQueue.size() == 1);
        }

        if (!sftpQueue.isEmpty()) {
            return new TypeOfCurrentConnection.SftpConnection(sftpQueue.size() == 1);
        }

        return TypeOfCurrentConnection.Unknown.INSTANCE;
    }

    /**
     * Scans every item, both the head and the waiting ones.
     */
    public final boolean isPortForwardingInQueue(long orderId) {
        for (PortForwardingRuleQueueItem item : portForwardingQueue) {
            if (item.getId() == orderId) {
                return true;
            }
        }
        return false;
    }

    public final void onCancelAllPortForwarding() {
        portForwardingQueue.clear();
    }

    /**
     * Returns null when the queue is empty; otherwise the host id stored with the head when it was
     * queued.
     */
    public final Long getTerminalConnectionHostId() {
        TerminalSessionQueueItem current = terminalSessionQueue.peek();
        if (current != null) {
            return current.getHostId();
        }

        return null;
    }

    public final Long getPortForwardingHostId() {
        PortForwardingRuleQueueItem current = portForwardingQueue.peek();
        if (current != null) {
            return current.getHostId();
        }

        return null;
    }

    public final Long getSftpConnectionHostId() {
        SftpQueueItem current = sftpQueue.peek();
        if (current != null) {
            return current.getHostId();
        }

        return null;
    }

    /**
     * Returns a new list: the active ids followed by every queued id in queue order. Duplicates
     * are kept, and each long id is narrowed to int by the cast. Example: active [1, 2], queue [5,
     * 7] gives [1, 2, 5, 7].
     */
    public final List<Integer> getPortForwardingQueuedIds(List<Integer> activeSessionIds) {
        List<Integer> queuedIds = new ArrayList<>();

        for (PortForwardingRuleQueueItem item : portForwardingQueue) {
            queuedIds.add((int) item.getId());
        }

        return CollectionsKt.plus(activeSessionIds, queuedIds);
    }

    private final void performStart(Connection connection, TerminalCallback callback) {
        TerminalConnectionManager.startTerminalSession(connection, callback);
    }
}
