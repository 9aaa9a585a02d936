/*
 * Base for editor screens with a save action. It turns on the options menu, inflates editor_menu,
 * dims the save icon when isSaveDisabled is true, sends the save item to saveHost and calls
 * initEditor once the view exists. It posts a FlagHolder to SharedInstanceHolder: false as the
 * view is created and true once it is destroyed.
 */
package app.editmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import app.confirmaccess.FlagHolder;

import base.BaseFragment;

import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;

public abstract class BaseSaveableFragment extends BaseFragment {
    protected abstract void saveHost();

    /** Puts the editor's form into a scrolling container (as the entity editors do). */
    protected View wrapContentView(View contentView) {
        android.widget.ScrollView scrollView = new android.widget.ScrollView(contentView.getContext());
        // Fill-viewport stretches a short form to the full height of the scroll view.
        scrollView.setFillViewport(true);
        scrollView.addView(contentView);
        return scrollView;
    }

    /**
     * Alpha values come from integer resources. This runs only from onCreateOptionsMenu here, so a
     * change in isSaveDisabled appears only after the menu is rebuilt.
     */
    private void updateSaveItemAlpha(@NonNull final MenuItem saveMenuItem) {
        // A save shown by its title has no icon to fade.
        if (saveMenuItem.getIcon() == null) {
            return;
        }
        if (isSaveDisabled()) {
            saveMenuItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
        } else {
            saveMenuItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_100));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.editor_menu, menu);
        updateSaveItemAlpha(menu.findItem(R.id.save));
        ThemeUtils.tintMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Posted before the superclass builds its view; onDestroyView posts the opposite value.
        SharedInstanceHolder.getInstance().post(new FlagHolder(false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // Returning true consumes the save item; other items go to the superclass.
        if (itemId == R.id.save) {
            saveHost();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public abstract boolean isSaveDisabled();

    public abstract void initEditor();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEditor runs after the superclass's own onViewCreated handling.
        initEditor();
    }
}
