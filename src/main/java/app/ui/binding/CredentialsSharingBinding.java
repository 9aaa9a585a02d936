/*
 * Binds the credentials-sharing activity layout: the inflate overloads build the view tree and
 * pass its root to bind, which finds the toolbar and its divider by id and wraps them together
 * with the LinearLayout root. If either lookup fails, bind throws a NullPointerException naming
 * the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class CredentialsSharingBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View toolbarDivider;

    private CredentialsSharingBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CredentialsSharingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToParent forced to false, so the parent only supplies
     * layout parameters; attaching is done afterwards by addView, which needs a non-null parent
     * whenever attachToParent is true.
     */
    @NonNull
    public static CredentialsSharingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_credentials_sharing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CredentialsSharingBinding bind(@NonNull View rootView) {
        int id;
        View view;
        id = R.id.toolbar;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            Toolbar toolbar = (Toolbar) view;
            // id is overwritten before each lookup, so the message at the end names the view that
            // was missing.
            id = R.id.toolbar_divider;
            view = ViewFinder.find(rootView, id);
            if (view != null) {
                View toolbarDivider = (View) view;
                return new CredentialsSharingBinding((LinearLayout) rootView, toolbar, toolbarDivider);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
