package com.valmenex.termius.libtermius.wrappers

/**
 * The kind of connection at the head of NewConnectionFlowQueue; isLastConnection tells that no
 * other one of its kind waits behind it.
 */
sealed class TypeOfCurrentConnection {
    abstract fun isLastConnection(): Boolean

    class TerminalConnection(private val last: Boolean) : TypeOfCurrentConnection() {
        override fun isLastConnection() = last
    }

    class PortForwardingConnection(private val last: Boolean) : TypeOfCurrentConnection() {
        override fun isLastConnection() = last
    }

    class SftpConnection(private val last: Boolean) : TypeOfCurrentConnection() {
        override fun isLastConnection() = last
    }

    object Unknown : TypeOfCurrentConnection() {
        override fun isLastConnection() = false
    }
}
