package icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

/** Icons of hosts by their operating system, and the OS names a host can carry. */
public class OsIconProvider {

    private static final OsIconProvider HOST = new OsIconProvider(R.drawable.ic_host_active, R.drawable.ic_host_inactive);

    /** The icon of a host whose OS is not known. */
    public static final OsIconProvider Default = HOST;

    private final int activeIconRes;
    private final int inactiveIconRes;

    private OsIconProvider(int activeIconRes, int inactiveIconRes) {
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
    }

    /** The icon of a host with this OS. The art is one placeholder shared by every OS. */
    public static OsIconProvider getOsIcon(HostChainOption osType) {
        return HOST;
    }

    public Drawable getDrawable(Context context) {
        return getActiveIcon(context);
    }

    public Drawable getActiveIcon(Context context) {
        return ContextCompat.getDrawable(context, activeIconRes);
    }

    public Drawable getInactiveIcon(Context context) {
        return ContextCompat.getDrawable(context, inactiveIconRes);
    }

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

    /** The icon of one operating system (or of the local terminal). */
    public static final class OsIcon {
        private final int drawableRes;

        OsIcon(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public Drawable getDrawable(Context context) {
            return AppCompatResources.getDrawable(context, drawableRes);
        }
    }

    public static final OsIcon localIcon = new OsIcon(R.drawable.ic_os_local);

    /** The icons of a group row, plain and shared with the team. */
    public static final OsIcon GROUP = new OsIcon(R.drawable.ic_group);
    public static final OsIcon SHARED_GROUP = new OsIcon(R.drawable.ic_group_shared);

    private static final int[] OS_ICONS = {
            R.drawable.ic_os_unknown, R.drawable.ic_os_android, R.drawable.ic_os_linux, R.drawable.ic_os_ubuntu,
            R.drawable.ic_os_debian, R.drawable.ic_os_centos, R.drawable.ic_os_fedora, R.drawable.ic_os_freebsd,
            R.drawable.ic_os_macos, R.drawable.ic_os_windows};

    /** The icon of this OS; no OS known gives the unknown icon. */
    public static OsIcon forOsModelType(HostChainOption option) {
        return new OsIcon(OS_ICONS[(option != null ? option : HostChainOption.unknown).ordinal()]);
    }
}
