package icons;

/** Icons of hosts by their operating system, and the OS names a host can carry. */
public class OsIconProvider {

    /** The operating system of a host, as stored in hosts.os_model_type. */
    public enum HostChainOption {
        unknown, android, linux, ubuntu, debian, centos, fedora, freebsd, macos, windows;

        /** The option with this name; null or an unknown name gives null. */
        public static HostChainOption fromName(String name) {
            if (name != null) {
                for (HostChainOption option : values()) {
                    if (option.name().equalsIgnoreCase(name)) {
                        return option;
                    }
                }
            }
            return null;
        }
    }

    /** The option for an OS name reported by a server; names not known give unknown. */
    public static HostChainOption fromOsType(String osType) {
        HostChainOption option = HostChainOption.fromName(osType);
        return option != null ? option : HostChainOption.unknown;
    }
}
