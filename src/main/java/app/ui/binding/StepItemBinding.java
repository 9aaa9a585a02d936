/*
 * Inflates a quick-import step row and captures its icon and title. There is no bind method, so
 * the private constructor is reached only through inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

/** Views of quick_import_step_item: a quick-import step's numbered icon and its title. */
public final class StepItemBinding {
    private final View rootView;

    public final ImageView stepIcon;

    public final TextView stepTitle;

    private StepItemBinding(View rootView, ImageView stepIcon, TextView stepTitle) {
        this.rootView = rootView;
        this.stepIcon = stepIcon;
        this.stepTitle = stepTitle;
    }

    public View getRoot() {
        return rootView;
    }

    public static StepItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quick_import_step_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both views come from plain findViewById with no missing-id check, and the root is stored
        // without a cast. Any root class works.
        return new StepItemBinding(root, root.findViewById(R.id.step_icon), root.findViewById(R.id.step_title));
    }
}
