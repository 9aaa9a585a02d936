package suggestions

/**
 * Commands of the Linux systems most sessions run on.
 */
class OsSuggestions private constructor() : CommandSuggestions(
    listOf("apt-get update", "apt-get install", "systemctl status", "systemctl restart", "journalctl -f", "uname -a", "free -m", "ip addr")
) {
    companion object {
        @JvmStatic
        fun create(): OsSuggestions = OsSuggestions()
    }
}
