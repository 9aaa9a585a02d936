/*
 * Wraps the notification bell layout, whose one required child is the bell image view. inflate
 * builds the view without attaching it, adds it to the parent if asked, and passes the root to
 * bind. bind returns a binding or throws a NullPointerException naming the id it could not find;
 * the root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class NotificationBellBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView notificationBell;

    private NotificationBellBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView notificationBell) {
        this.rootView = rootView;
        this.notificationBell = notificationBell;
    }
    
    /**
     * attachToParent true requires a non-null parent, since addView is called on it directly; the
     * layout itself is always inflated unattached.
     */
    @NonNull
    public static NotificationBellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.notification_bell_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationBellBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, the block exits through an explicit break when the bell is absent,
        // which leads to the missing-view error below.
        missingId: {
            id = R.id.notification_bell;
            AppCompatImageView notificationBell = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (notificationBell == null) {
                break missingId;
            }

            // The root is cast here, so a root that is not a ConstraintLayout throws
            // ClassCastException even though the bell was found.
            return new NotificationBellBinding((ConstraintLayout) rootView, notificationBell
                    );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
