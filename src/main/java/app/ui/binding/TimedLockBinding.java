/*
 * Holds typed references to the views of the timed_lock_fragment_layout layout: a message text, a
 * progress bar, a remain text and a title. inflate builds the tree from that layout and passes its
 * root to bind. bind resolves the four children in order and either returns a full binding or
 * throws an error naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class TimedLockBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView messageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AppCompatTextView remainText;

    @NonNull
    public final AppCompatTextView title;

    private TimedLockBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView messageView, @NonNull ProgressBar progressBar,
            @NonNull AppCompatTextView remainText, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.remainText = remainText;
        this.title = title;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimedLockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the inflated root that bind needs
        // instead of the parent, while parent still supplies layout params.
        View root = inflater.inflate(R.layout.timed_lock_fragment_layout, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimedLockBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup so that the error below can name the first view that
        // was not found.
        int id;
        missingId:
        {
            id = R.id.message_view;
            AppCompatTextView messageView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.message_view);
            if (messageView != null) {
                id = R.id.progress_remain;
                // The progressBar field is found under the id progress_remain, so changes to the
                // layout must keep that id rather than one that matches the field name.
                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.progress_remain);
                if (progressBar != null) {
                    id = R.id.remain_text;
                    AppCompatTextView remainText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.remain_text);
                    if (remainText != null) {
                        id = com.facebook.stetho.R.id.title;
                        AppCompatTextView title = (AppCompatTextView) ViewFinder.findChildViewById(rootView, com.facebook.stetho.R.id.title);
                        if (title != null) {
                            return new TimedLockBinding((ConstraintLayout) rootView,
                                    messageView,
                                    progressBar,
                                    remainText,
                                    title);
                        }
                    }
                }
            }
        }
        // Example: if remain_text is absent, the first two checks pass and id holds
        // R.id.remain_text. The message ends with that resource name, and the title is never
        // searched.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
