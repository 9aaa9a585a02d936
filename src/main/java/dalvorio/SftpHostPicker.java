package dalvorio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.database.BaseHostsFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

import icons.OsIconProvider;

import kotlin.jvm.internal.Intrinsics;

import connectiontypes.ConnectionType;

/**
 * SFTP host picker that shows the chosen host's icon and a name set by the caller. inflateInto
 * must run before a host is chosen or setHostIcon or setHostName is called.
 */
public final class SftpHostPicker {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final HostListFragment.HostChosenListener listener;
    private final HostListFragment hostList;
    private final BaseHostsFragment.SelectionMode selectionMode;
    private Host host;
    private ImageView hostIcon;
    private View mainView;
    private AppCompatTextView hostNameView;

    public SftpHostPicker(Context context,
                          FragmentManager fragmentManager,
                          int containerId,
                          BaseHostsFragment.SelectionMode selectionMode,
                          HostListFragment.HostChosenListener onHostChosenListener) {
        // Every argument except containerId must be non-null. A null throws during construction.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(selectionMode, "selectionMode");
        Intrinsics.checkNotNullParameter(onHostChosenListener, "onHostChosenListener");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.selectionMode = selectionMode;
        this.listener = onHostChosenListener;

        hostList = new HostListFragment();

        hostList.setSelectionMode(selectionMode);
        hostList.openGroup(null);
        hostList.setHostChosenListener(new HostListFragment.HostChosenListener() {
            public final void onHostChosen(Host host) {
                SftpHostPicker.onHostSelected(SftpHostPicker.this, host);
            }
        });
    }

    /**
     * The list is hidden and the listener notified before the host is stored and the icon
     * refreshed.
     */
    private static void onHostSelected(SftpHostPicker this$0, Host host) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideHostList();
        this$0.listener.onHostChosen(host);
        this$0.host = host;
        this$0.updateHostIcon();
    }

    /**
     * A null host leaves the icon unchanged. A nonzero id shows the OS icon. Id 0 picks a fixed
     * icon by connection type. The name text is left to setHostName.
     */
    private void updateHostIcon() {
        if (host != null) {
            if (host.getId() != 0L) {
                hostIcon.setVisibility(View.VISIBLE);
                hostIcon.setImageDrawable(OsIconProvider.getOsIcon(host.getOsModelType()).getDrawable(context));
            } else if (host.getType() == ConnectionType.none) {
                hostIcon.setImageResource(R.drawable.ic_host_active);
            } else {
                hostIcon.setImageResource(R.drawable.ic_new_circled_android_active);
            }
        }

    }

    public final void inflateInto(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.sftp_host_picker, viewGroup);
        Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.\u2026p_host_picker, viewGroup)");
        mainView = view;
        // mainView has just been set to a view checked as non-null, so these guards never trigger.
        if (mainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            mainView = null;
        }

        View findViewById = mainView.findViewById(R.id.host_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "mainView.findViewById(R.id.host_icon)");
        hostIcon = (ImageView)findViewById;
        if (mainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            mainView = null;
        }

        findViewById = mainView.findViewById(R.id.sftp_host_name);
        Intrinsics.checkNotNullExpressionValue(findViewById, "mainView.findViewById(R.id.sftp_host_name)");
        hostNameView = (AppCompatTextView)findViewById;
    }

    /**
     * Unlike updateHostIcon, this always makes the icon visible and accepts any drawable.
     */
    public final void setHostIcon(Drawable drawable) {
        hostIcon.setVisibility(View.VISIBLE);
        hostIcon.setImageDrawable(drawable);
    }

    /**
     * Returns true only when a HostListFragment filled the container.
     */
    public final boolean hideHostList() {
        if (isHostListShown()) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    private boolean isHostListShown() {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        boolean shown;
        if (fragment instanceof HostListFragment) {
            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    /**
     * Throws if inflateInto has not run, because hostNameView is only set there. The error names
     * "sftpHostName".
     */
    public final void setHostName(String hostName) {
        AppCompatTextView acTextView = hostNameView;
        if (acTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sftpHostName");
            acTextView = null;
        }

        acTextView.setText(hostName);
    }
}
