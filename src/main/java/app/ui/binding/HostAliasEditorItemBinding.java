/*
 * Binds the single alias edit text of a host alias editor row, inflating the row layout on
 * request. bind rejects any tree that lacks that field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.binding.ViewFinder;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

public final class HostAliasEditorItemBinding {
    private final LinearLayout rootView;

    public final MaterialEditText aliasEditText;

    private HostAliasEditorItemBinding(LinearLayout rootView, MaterialEditText aliasEditText) {
        this.rootView = rootView;
        this.aliasEditText = aliasEditText;
    }

    public static HostAliasEditorItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added to parent only on request; parent must be non-null in that
        // case.
        View root = inflater.inflate(R.layout.host_alias_editor_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HostAliasEditorItemBinding bind(View rootView) {
        MaterialEditText aliasEditText = ViewFinder.findView(rootView, R.id.alias_edit_text);
        if (aliasEditText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.alias_edit_text)));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException after the lookup
        // has already succeeded.
        return new HostAliasEditorItemBinding((LinearLayout) rootView, aliasEditText);
    }
}
