package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.BaseFabFragment;

import com.server.auditor.ssh.client.R;

/**
 * Base of the main screen's section fragments: sets the host activity's floating buttons up for
 * the section when its view is created, then lets the section build its views.
 */
public abstract class BaseFragment extends BaseFabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        configureFloatingActionButtons();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /** Sets the floating buttons for this section; the default leaves them as the base set them. */
    protected void configureFloatingActionButtons() {
    }

    /** Builds the section's views once its view exists. */
    protected void initViews() {
    }

    /**
     * Puts the content into the given background layout and returns that layout's root. The top
     * margin of the content is set from marginResId.
     */
    protected View initBackgroundFeature(View content, int backgroundLayoutResId, int marginResId) {
        ViewGroup background = (ViewGroup) LayoutInflater.from(content.getContext())
                .inflate(backgroundLayoutResId, null, false);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = content.getResources().getDimensionPixelSize(marginResId);
        background.addView(content, params);
        return background;
    }

    /** Puts the content into the sections' plain background, with no top margin. */
    protected View wrapView(View content) {
        return initBackgroundFeature(content, R.layout.base_fragment_with_bg, R.dimen.layout_util_no_top_margin);
    }

    /** Puts the content into the section's background; sections with their own framing override it. */
    protected View wrapWithBackground(View content) {
        return wrapView(content);
    }
}
