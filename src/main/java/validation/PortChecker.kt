package validation

import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Checks a port typed into a step of the port-forwarding wizard and tells the listener whether
 * the step may go on and whether its error message shows. An empty field is not accepted but
 * shows no message; a number outside 1..65535 is refused with the message. [checkPort] is for a
 * port this device listens on, so a port already taken here is refused as well.
 */
class PortChecker(private val listener: PortCheckListener) {

    interface PortCheckListener {
        fun onPortNumberCorrect()
        fun onPortNumberIncorrect()
        fun onShowErrorMessage()
        fun onHideErrorMessage()
    }

    fun check(port: CharSequence) {
        report(if (port.isBlank()) null else parse(port))
    }

    fun checkPort(port: CharSequence) {
        val number = if (port.isBlank()) null else parse(port)
        report(if (number != null && number > 0 && !isFree(number)) -1 else number)
    }

    private fun parse(port: CharSequence): Int =
        port.toString().trim().toIntOrNull()?.takeIf { it in 1..65535 } ?: -1

    private fun report(number: Int?) {
        when {
            number == null -> {
                listener.onPortNumberIncorrect()
                listener.onHideErrorMessage()
            }
            number < 0 -> {
                listener.onPortNumberIncorrect()
                listener.onShowErrorMessage()
            }
            else -> {
                listener.onPortNumberCorrect()
                listener.onHideErrorMessage()
            }
        }
    }

    private fun isFree(port: Int): Boolean = try {
        ServerSocket(port, 1, InetAddress.getLoopbackAddress()).close()
        true
    } catch (e: IOException) {
        false
    }
}
