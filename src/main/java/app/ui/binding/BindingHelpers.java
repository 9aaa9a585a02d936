package app.ui.binding;

import android.view.View;

/** View lookups for bindings; the same as ViewFinder, also reachable as BindingHelpers.ViewFinder. */
public final class BindingHelpers {

    private BindingHelpers() {
    }

    public static <T extends View> T findView(View rootView, int id) {
        return app.ui.binding.ViewFinder.findChildViewById(rootView, id);
    }

    public static final class ViewFinder extends app.ui.binding.ViewFinder {
        private ViewFinder() {
        }
    }
}
