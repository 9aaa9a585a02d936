/*
 * Holds typed references to the views of an already inflated connection-logs screen whose root is
 * a ConstraintLayout. The static bind method looks up each required child by id in a fixed order,
 * casts it to its widget type and passes all of them to the private constructor, so an instance
 * exists only when every lookup succeeded. If a lookup returns null, bind stops at that view and
 * throws a NullPointerException naming the missing id's resource name. Callers reach the root
 * through getRoot and the children through the public final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class ConnectionLogsBinding {
    /**
     * Kept private and exposed through getRoot; it is the same View that was passed to bind, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Flow bottomButtons;

    @NonNull
    public final AppCompatTextView connectionLogsOutput;

    @NonNull
    public final ScrollView connectionLogsScrollView;

    @NonNull
    public final MaterialButton editHostButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final MaterialButton startOverButton;

    @NonNull
    public final AppCompatTextView statusMessage;

    @NonNull
    public final Guideline topGuide;

    /**
     * Only bind calls this, and only after every child lookup returned non-null, so each field is
     * set once and is never null.
     */
    private ConnectionLogsBinding(@NonNull ConstraintLayout rootView, @NonNull Flow bottomButtons,
            @NonNull AppCompatTextView connectionLogsOutput, @NonNull ScrollView connectionLogsScrollView,
            @NonNull MaterialButton editHostButton, @NonNull Guideline endGuide,
            @NonNull Guideline startGuide, @NonNull MaterialButton startOverButton,
            @NonNull AppCompatTextView statusMessage, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.bottomButtons = bottomButtons;
        this.connectionLogsOutput = connectionLogsOutput;
        this.connectionLogsScrollView = connectionLogsScrollView;
        this.editHostButton = editHostButton;
        this.endGuide = endGuide;
        this.startGuide = startGuide;
        this.startOverButton = startOverButton;
        this.statusMessage = statusMessage;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a ConstraintLayout containing all nine ids below, each of the
     * matching widget type, or a cast throws ClassCastException. The nested ifs fall through to
     * the throw at the end as soon as one lookup yields null.
     */
    @NonNull
    public static ConnectionLogsBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so when one fails the code after the
        // nested blocks reports exactly that view; if status_message is absent, for example, id
        // still holds its value when control reaches the throw.
        int id;
        View view;
        id = R.id.bottom_buttons;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            Flow bottomButtons = (Flow) view;
            id = R.id.connection_logs_output;
            view = ViewFinder.find(rootView, id);
            if (view != null) {
                AppCompatTextView connectionLogsOutput = (AppCompatTextView) view;
                id = R.id.connection_logs_scroll_view;
                view = ViewFinder.find(rootView, id);
                if (view != null) {
                    ScrollView connectionLogsScrollView = (ScrollView) view;
                    id = R.id.edit_host_button;
                    view = ViewFinder.find(rootView, id);
                    if (view != null) {
                        MaterialButton editHostButton = (MaterialButton) view;
                        id = R.id.end_guide;
                        view = ViewFinder.find(rootView, id);
                        if (view != null) {
                            Guideline endGuide = (Guideline) view;
                            id = R.id.start_guide;
                            view = ViewFinder.find(rootView, id);
                            if (view != null) {
                                Guideline startGuide = (Guideline) view;
                                id = R.id.start_over_button;
                                view = ViewFinder.find(rootView, id);
                                if (view != null) {
                                    MaterialButton startOverButton = (MaterialButton) view;
                                    id = R.id.status_message;
                                    view = ViewFinder.find(rootView, id);
                                    if (view != null) {
                                        AppCompatTextView statusMessage = (AppCompatTextView) view;
                                        id = R.id.top_guide;
                                        view = ViewFinder.find(rootView, id);
                                        if (view != null) {
                                            Guideline topGuide = (Guideline) view;
                                            // The root itself is cast only here, after all
                                            // children were found, so a missing child is reported
                                            // before a wrong root type would be.
                                            return new ConnectionLogsBinding((ConstraintLayout) rootView,
                                                    bottomButtons,
                                                    connectionLogsOutput,
                                                    connectionLogsScrollView,
                                                    editHostButton,
                                                    endGuide,
                                                    startGuide,
                                                    startOverButton,
                                                    statusMessage,
                                                    topGuide);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into its package:type/entry name for the message;
        // the exception then escapes to whoever called bind.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
