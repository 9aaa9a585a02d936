/*
 * Shows a fade-in loading overlay while a connection opens. show() adds it to the host picker
 * container and dismiss() removes it, both synchronously. The shown flag records whether the
 * overlay should be on screen, and onStart removes any instance started without it. From view
 * creation to view destruction the fragment receives session events: a terminal connection closes
 * the overlay, and a file-system disconnect of its own connection calls the cancel listener. The
 * "Cancelable", "Uri" and "ConnectionId" arguments set the caption and whether taps cancel.
 */
package loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import types.SessionType;

import app.ui.BaseFabFragment;

import app.util.SharedInstanceHolder;

import com.server.auditor.ssh.client.R;

import org.greenrobot.eventbus.Subscribe;

import events.SessionConnectedEvent;
import events.SessionDisconnectedEvent;

public class LoadingDialogFragment extends BaseFabFragment {
    /**
     * A fragment the framework recreates starts with false, so onStart removes it instead of
     * leaving an orphaned overlay.
     */
    private boolean shown;
    private Animation fadeInAnimation;
    private CancelListener cancelListener;
    private boolean cancelable;
    /**
     * Stays 0 when no "ConnectionId" argument is given, because getLong defaults to 0.
     */
    private long connectionId;

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Taps anywhere on the root view arrive here. They are forwarded only when the arguments
     * marked the overlay cancelable and a listener is set; otherwise they are ignored.
     */
    private void onCancelClicked(View view) {
        if (cancelable && cancelListener != null)
            cancelListener.onCancel();
    }

    public void dismiss() {
        // Cleared before the isAdded check, so a fragment that is not yet added still gets removed
        // by onStart later.
        shown = false;
        FragmentManager fragmentManager = getFragmentManager();

        if (isAdded() && fragmentManager != null) {
            getView().clearAnimation();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            // Running the removal at once makes isAdded false on return, so show() can add the
            // same instance again right away.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        super.onCreateView(inflater, container, savedInstanceState);
        String hostname = null;
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.sftp_loading_layout, null);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);

        TextView textViewCancel = rootView.findViewById(R.id.textViewCancel);
        // Without arguments, cancelable stays false and hostname stays null, so the caption is
        // never filled in.
        if (getArguments() != null) {
            cancelable = getArguments().getBoolean("Cancelable");
            hostname = getArguments().getString("Uri");
            connectionId = getArguments().getLong("ConnectionId");
            if (cancelable) {
                textViewCancel.setText(getString(R.string.sftp_connect_to_cancelable, hostname));
            } else {
                textViewCancel.setText(getString(R.string.sftp_connect_to, hostname));
            }
        }

        if (hostname != null) {
            textViewCancel.setVisibility(View.VISIBLE);
        } else {
            // With no host to name, the caption stays hidden and the fade-in starts 500 ms late,
            // so quick loads may finish before anything appears.
            fadeInAnimation.setStartOffset(500);
        }

        rootView.setAnimation(fadeInAnimation);
        rootView.setOnClickListener(this::onCancelClicked);

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        SharedInstanceHolder.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        SharedInstanceHolder.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onSessionConnected(SessionConnectedEvent event) {
        // Any terminal connection closes the overlay, whatever connectionId holds.
        if (event.sessionType == SessionType.Terminal) {
            dismiss();
        }
    }

    @Subscribe
    public void onSessionDisconnected(SessionDisconnectedEvent event) {
        // connectionId is boxed to a Long, so equals compares values. The listener runs even when
        // the overlay is not cancelable.
        if (event.sessionType == SessionType.FileSystem && Long.valueOf(event.id).equals(connectionId)) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    @Override
    public void onStart() {
        if (!shown) {
            dismiss();
        }
        super.onStart();
    }

    public void show(FragmentManager fm) {
        // Guards against adding twice; if the transaction throws, the error is printed and
        // shown is cleared so a later show() can try again.
        if (!shown && !isAdded()) {
            try {
                // Set before committing. If the host is already started, onStart may run inside
                // executePendingTransactions, and with false it would remove the fragment at once.
                shown = true;
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.host_picker_container, this);
                transaction.commit();
                fm.executePendingTransactions();
            } catch (Exception e) {
                shown = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * The same listener serves both taps and matching file-system disconnects.
     */
    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }
}
