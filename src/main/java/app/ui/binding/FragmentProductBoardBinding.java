/*
 * Gives typed, non-null access to four views of fragment_product_board under a FrameLayout root:
 * the web view, the loading layout with its Lottie animation, and the error layout. inflate
 * creates the tree and passes it to bind, which looks up the four views by id and returns a
 * binding only when all of them exist. Because the class is a ViewBinding, the root is exposed
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.server.auditor.ssh.client.R;

/**
 * A view binding for a layout file {@link R.layout#fragment_product_board}.
 */
public final class FragmentProductBoardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final WebView webView;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final LinearLayout errorLayout;

    private FragmentProductBoardBinding(@NonNull FrameLayout root, @NonNull WebView webView,
                                        @NonNull LinearLayout loadingLayout,
                                        @NonNull LottieAnimationView loadingAnimation,
                                        @NonNull LinearLayout errorLayout) {
        this.root = root;
        this.webView = webView;
        this.loadingLayout = loadingLayout;
        this.loadingAnimation = loadingAnimation;
        this.errorLayout = errorLayout;
    }

    /**
     * Returns the same FrameLayout that bind received, narrowing the View type that ViewBinding
     * declares.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentProductBoardBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; nothing is attached here, so bind gets the
        // layout root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_product_board, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductBoardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order web_view, loading_layout, loading_animation, error_layout, and
        // each sets id first. The first null breaks out, so id then names that view; it names
        // loading_animation if the first two were found.
        missingId: {
            id = R.id.web_view;
            WebView webView = ViewFinder.findChildViewById(rootView, id);
            if (webView == null) break missingId;
            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewFinder.findChildViewById(rootView, id);
            if (loadingLayout == null) break missingId;
            id = R.id.loading_animation;
            LottieAnimationView loadingAnimation = ViewFinder.findChildViewById(rootView, id);
            if (loadingAnimation == null) break missingId;
            id = R.id.error_layout;
            LinearLayout errorLayout = ViewFinder.findChildViewById(rootView, id);
            if (errorLayout == null) break missingId;
            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new FragmentProductBoardBinding((FrameLayout) rootView, webView, loadingLayout,
                    loadingAnimation, errorLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
