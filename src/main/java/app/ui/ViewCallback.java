/*
 * Callback for a view's clicks, which receives the clicked view, and for its dismissal.
 */
package app.ui;

import android.view.View;

public interface ViewCallback {

    void onViewClick(View view);
    void onDismiss();
}
