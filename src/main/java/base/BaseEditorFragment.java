package base;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Base of the entity editors (hosts, local terminals): puts the editor's form into a scrolling
 * container, so long forms stay reachable on small screens.
 */
public abstract class BaseEditorFragment extends Fragment {

    protected View wrapEditorView(View formView) {
        if (formView instanceof ScrollView) {
            return formView;
        }
        ScrollView scrollView = new ScrollView(formView.getContext());
        scrollView.setFillViewport(true);
        scrollView.addView(formView);
        return scrollView;
    }

    protected View wrapContentView(View contentView) {
        return wrapEditorView(contentView);
    }

    /** Tells why saving failed, in a dialog the user closes. */
    protected void showError(String message) {
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
