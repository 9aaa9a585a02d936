/*
 * Binds a card layout, rooted in a ConstraintLayout, to typed fields for its text, nested layout,
 * card and image views. inflate builds the tree from the layout resource and hands the root to
 * bind. bind looks up the five children in a fixed order and constructs the instance only when all
 * are present; otherwise it throws a NullPointerException naming the id whose lookup failed. Every
 * field is final, so the references stay fixed for the life of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class IxteLixCardBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView cardMessage;

    @NonNull
    public final ConstraintLayout cardNestedLayout;

    @NonNull
    public final AppCompatTextView cardTitle;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final SimpleDraweeView image;

    private IxteLixCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView cardMessage,
            @NonNull ConstraintLayout cardNestedLayout, @NonNull AppCompatTextView cardTitle,
            @NonNull CardView cardView, @NonNull SimpleDraweeView image) {
        this.rootView = rootView;
        this.cardMessage = cardMessage;
        this.cardNestedLayout = cardNestedLayout;
        this.cardTitle = cardTitle;
        this.cardView = cardView;
        this.image = image;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no one-argument overload here, so callers always choose the parent and whether to
     * attach. When attachToParent is true, the parent must be non-null because addView is called
     * on it directly.
     */
    @NonNull
    public static IxteLixCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.team_trial_via_sharing_onboarding_card_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IxteLixCardBinding bind(@NonNull View rootView) {
        int id;
        View view;
        id = R.id.card_message;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            AppCompatTextView cardMessage = (AppCompatTextView) view;
            id = R.id.card_nested_layout;
            view = ViewFinder.find(rootView, id);
            if (view != null) {
                ConstraintLayout cardNestedLayout = (ConstraintLayout) view;
                id = R.id.card_title;
                view = ViewFinder.find(rootView, id);
                if (view != null) {
                    AppCompatTextView cardTitle = (AppCompatTextView) view;
                    id = R.id.card_view;
                    view = ViewFinder.find(rootView, id);
                    if (view != null) {
                        CardView cardView = (CardView) view;
                        // The image id comes from a different resource class than the other ids;
                        // the lookup and failure handling are the same, and the found view must be
                        // a SimpleDraweeView or the cast throws.
                        id = com.facebook.stetho.R.id.image;
                        view = ViewFinder.find(rootView, id);
                        if (view != null) {
                            SimpleDraweeView image = (SimpleDraweeView) view;
                            return new IxteLixCardBinding((ConstraintLayout) rootView, cardMessage,
                                    cardNestedLayout, cardTitle, cardView, image);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds that lookup's id, for example
        // card_title if the message and nested layout exist but the title does not.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
