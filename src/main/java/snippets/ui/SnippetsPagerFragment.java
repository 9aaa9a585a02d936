/*
 * Hosts a two-page ViewPager with a hosts selection page and a terminals page, used to choose
 * where a snippet runs; its tabs come from the activity's layout. Both pages share one bottom
 * panel built from two views inflated once, a switch view and a run-button view. These views are
 * added and removed as pages change and as the panel listener confirms or dismisses.
 * onSnippetSelected passes the chosen snippet to both pages. The page listener is added in onStart
 * and removed in onStop, and the tabs show only between those two calls.
 */
package snippets.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;

import app.mvp.CountProvider;

import java.util.ArrayList;
import java.util.List;

import terminal.TerminalsFragment;

public final class SnippetsPagerFragment extends Fragment implements CountProvider {
    private final SnippetHostSelectionFragment hostsFragment = new SnippetHostSelectionFragment();
    private final TerminalsFragment terminalsFragment = new TerminalsFragment();

    /**
     * Single instances, so the same listener object is added on start and removed on stop.
     */
    private PagePositionListener pageChangeListener = new PagePositionListener();
    private BottomPanelListener panelListener = new BottomPanelListener();

    private LinearLayout bottomPanel;
    private View buttonView;
    private View switchView;
    /**
     * Read when the view is created and handed to both pages then. setSelectionListener must
     * therefore be called before onCreateView for the pages to receive it.
     */
    private SelectionListener selectionListener;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void bindBottomPanel() {
        hostsFragment.setActionController(panelListener);
        // Looks up controls inside switchView and buttonView, so it must run after inflateViews
        // has created them.
        hostsFragment.setCloseAfterRunSwitch((SwitchCompat) switchView.findViewById(R.id.execution_switcher));
        hostsFragment.setButtons((Button) buttonView.findViewById(R.id.run_snippet), (Button) buttonView.findViewById(R.id.restore_previous_selection));
        hostsFragment.setSelectionCallbackListener(selectionListener);
    }

    private void setupTabs() {
        // The tab layout belongs to the activity, so this needs the fragment to be attached. Tab
        // titles come from the adapter's getPageTitle.
        tabLayout = getActivity().findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void attachExecutorHandlers() {
        terminalsFragment.setPanelListener(panelListener);
        terminalsFragment.setRunButton((Button) buttonView.findViewById(R.id.run_snippet));
        terminalsFragment.setSelectionListener(selectionListener);
    }

    private void inflateViews(@NonNull View view,
                              @NonNull LayoutInflater inflater) {
        bottomPanel = view.findViewById(R.id.container_bottom_panel);
        // Inflated without attaching, so each view can be added to and removed from the panel by
        // hand. Only the switch view starts in the panel; BottomPanelListener.onConfirm adds the
        // run-button view later.
        switchView = inflater.inflate(R.layout.switch_executor_layout, bottomPanel, false);
        buttonView = inflater.inflate(R.layout.button_snippet_executor_layout, bottomPanel, false);
        bottomPanel.addView(switchView);
        attachExecutorHandlers();
        bindBottomPanel();

        // The list order makes page 0 the hosts page and page 1 the terminals page, matching the
        // adapter's titles.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(hostsFragment);
        fragments.add(terminalsFragment);

        viewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        SnippetPagerAdapter adapter = new SnippetPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
    }

    public void onSnippetSelected(SnippetItem snippet) {
        terminalsFragment.setSnippet(snippet);
        hostsFragment.setSnippetItem(snippet);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.view_pager_fragment, container, false);
        inflateViews(view, inflater);
        setupTabs();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        tabLayout.setVisibility(View.VISIBLE);
        // Every start returns to the hosts page; the listener is added first so that the return
        // restores the hosts page's panel.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        tabLayout.setVisibility(View.GONE);
        // Removing the listener here keeps onStart from adding a second copy on the next start.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    // Shows the host switch panel on the first page and only the run button on the others
    private class PagePositionListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // Index 0 places the switch above a run button already in the panel.
                bottomPanel.addView(switchView, 0);
                bottomPanel.setVisibility(View.VISIBLE);
                terminalsFragment.onPageActivated();
                hostsFragment.setButtons((Button) buttonView.findViewById(R.id.run_snippet), (Button) buttonView.findViewById(R.id.restore_previous_selection));
            } else {
                // Leaving the hosts page clears its action mode and saved selection, then removes
                // both panel views and hides the panel. The run button is then handed to the
                // terminals page.
                hostsFragment.resetActionMode();
                bottomPanel.removeAllViews();
                bottomPanel.setVisibility(View.GONE);
                hostsFragment.clearSavedSelection();
                terminalsFragment.setRunButton((Button) buttonView.findViewById(R.id.run_snippet));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public int count() {
        // Returns the choose_target string resource id, not a number of items.
        return R.string.choose_target;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    /**
     * Callback through which the hosts and terminals pages report selected ids and changes of
     * action mode.
     */
    public interface SelectionListener {
        void onSelectionChanged(ArrayList<Integer> identifiers);

        void onModeChanged(boolean isActionModeOn, ArrayList<Integer> selectedIdentifiers);
    }

    private class BottomPanelListener implements DialogCallback {
        @Override
        public void onConfirm() {
            // Adds the run-button view only when the panel holds no view with the
            // bottom_snippet_container id, so it is not added a second time.
            if (bottomPanel.findViewById(R.id.bottom_snippet_container) == null) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.addView(buttonView);
            }
        }

        @Override
        public void onDismiss() {
            // Example: with the switch and the button shown, the button is removed and the switch
            // keeps the panel visible. On the terminals page the panel is already empty, so it is
            // just hidden.
            if (bottomPanel.getChildCount() > 0) {
                bottomPanel.removeView(buttonView);
            }
            if (bottomPanel.getChildCount() == 0) {
                bottomPanel.setVisibility(View.GONE);
            }
        }
    }
}
