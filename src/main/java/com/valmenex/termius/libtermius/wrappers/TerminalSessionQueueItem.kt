package com.valmenex.termius.libtermius.wrappers

import callbacks.TerminalCallback
import com.server.auditor.ssh.client.models.connections.Connection

/**
 * A terminal connection waiting in NewConnectionFlowQueue, with what it is started with.
 */
data class TerminalSessionQueueItem(
    val id: Long,
    val hostId: Long?,
    val connection: Connection,
    val callback: TerminalCallback,
)
