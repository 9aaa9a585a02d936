/*
 * Collects the views of a passphrase explanation screen rooted in a LinearLayout: an action bar, a
 * scroll view, a logo, two icon-title-description groups and a continue button. inflate creates
 * the passphrase_explanation layout and passes it to bind, which resolves every child by id
 * through ViewFinder. The action bar is stored not as a view but as an ActionBarBinding built from
 * the found child, so its own children are resolved by that class. Only contentCard may be
 * missing, and any other absent view stops binding with a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ViewFinder;

public final class PassphraseExplanationBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding that holds the result of ActionBarBinding.bind on the action_bar child, not
     * the child view itself.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * The only optional view here. It is null when the tree has none with this id.
     */
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final SimpleDraweeView dataEncryptionLogo;

    @NonNull
    public final TextView firstArgumentDescription;

    @NonNull
    public final ImageView firstArgumentIcon;

    @NonNull
    public final TextView firstArgumentTitle;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView secondArgumentDescription;

    @NonNull
    public final ImageView secondArgumentIcon;

    @NonNull
    public final TextView secondArgumentTitle;

    /**
     * Called only from bind once every required view and the action bar binding exist. It stores
     * the arguments unchanged.
     */
    private PassphraseExplanationBinding(@NonNull LinearLayout rootView,
            @NonNull ActionBarBinding actionBar, @Nullable CardView contentCard,
            @NonNull MaterialButton continueButton,
            @NonNull SimpleDraweeView dataEncryptionLogo,
            @NonNull TextView firstArgumentDescription, @NonNull ImageView firstArgumentIcon,
            @NonNull TextView firstArgumentTitle,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView secondArgumentDescription,
            @NonNull ImageView secondArgumentIcon,
            @NonNull TextView secondArgumentTitle) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.contentCard = contentCard;
        this.continueButton = continueButton;
        this.dataEncryptionLogo = dataEncryptionLogo;
        this.firstArgumentDescription = firstArgumentDescription;
        this.firstArgumentIcon = firstArgumentIcon;
        this.firstArgumentTitle = firstArgumentTitle;
        this.scrollView = scrollView;
        this.secondArgumentDescription = secondArgumentDescription;
        this.secondArgumentIcon = secondArgumentIcon;
        this.secondArgumentTitle = secondArgumentTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same inflate pattern as the other bindings: no attach during inflation, then an explicit
     * addView when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static PassphraseExplanationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.passphrase_explanation,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The action bar is checked first and bound as soon as it is found, before the remaining views
     * are checked. ActionBarBinding.bind therefore runs even when a later required view turns out
     * to be missing. The root is cast to LinearLayout only in the final return, so a wrong root
     * type fails only after every child has been found.
     */
    @NonNull
    public static PassphraseExplanationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            View actionBar;
            id = R.id.action_bar;
            actionBar = ViewFinder.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            // Delegates the action bar's children to its own binding class. The plain View is not
            // kept.
            ActionBarBinding actionBarBinding = ActionBarBinding.bind(actionBar);

            // Looked up without setting id, so its absence is never reported and null is stored.
            CardView contentCard = ViewFinder.findChildViewById(rootView,
                    com.server.auditor.ssh.client.R.id.content_card);

            id = com.server.auditor.ssh.client.R.id.continue_button;
            MaterialButton continueButton = ViewFinder.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.data_encryption_logo;
            SimpleDraweeView dataEncryptionLogo = ViewFinder.findChildViewById(rootView, id);
            if (dataEncryptionLogo == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.first_argument_description;
            TextView firstArgumentDescription = ViewFinder.findChildViewById(rootView, id);
            if (firstArgumentDescription == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.first_argument_icon;
            ImageView firstArgumentIcon = ViewFinder.findChildViewById(rootView, id);
            if (firstArgumentIcon == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.first_argument_title;
            TextView firstArgumentTitle = ViewFinder.findChildViewById(rootView, id);
            if (firstArgumentTitle == null) {
                break missingId;
            }

            // The scroll view is required even though it is a container, so a layout without it
            // fails here before the second group is checked.
            id = com.server.auditor.ssh.client.R.id.scroll_view;
            NestedScrollView scrollView = ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.second_argument_description;
            TextView secondArgumentDescription = ViewFinder.findChildViewById(rootView, id);
            if (secondArgumentDescription == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.second_argument_icon;
            ImageView secondArgumentIcon = ViewFinder.findChildViewById(rootView, id);
            if (secondArgumentIcon == null) {
                break missingId;
            }

            id = com.server.auditor.ssh.client.R.id.second_argument_title;
            TextView secondArgumentTitle = ViewFinder.findChildViewById(rootView, id);
            if (secondArgumentTitle == null) {
                break missingId;
            }

            // Reached only when all ten required lookups succeed. The cast here is the first point
            // where the root's type matters.
            return new PassphraseExplanationBinding((LinearLayout) rootView, actionBarBinding,
                    contentCard, continueButton, dataEncryptionLogo, firstArgumentDescription,
                    firstArgumentIcon, firstArgumentTitle, scrollView, secondArgumentDescription,
                    secondArgumentIcon, secondArgumentTitle);
        }
        // The resource name of the id left by the break becomes the exception message, for example
        // a name ending in id/continue_button when the button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
