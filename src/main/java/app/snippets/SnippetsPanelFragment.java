/*
 * Hosts two pages in a ViewPager, saved snippets at index 0 and history commands at index 1, and
 * binds them to a tab layout owned by the activity. Callers must set the listeners, history
 * commands and session type before the fragment is created, because onCreate hands them to the
 * pages. From onCreateView to onDestroyView it is registered with SharedInstanceHolder for
 * session-switch and visibility events. From onStart to onStop a page change listener clears
 * selections and shows the bottom switcher only when the selected page has items.
 */
package app.snippets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.widget.ScrollableViewPager;

import app.adapters.SidePanelPagerAdapter;
import connectiontypes.ConnectionType;
import panel.FragmentHost;
import panel.OnSnippetSelectListener;
import app.sidepanel.SessionSwitchedEvent;
import app.util.SharedInstanceHolder;

import org.greenrobot.eventbus.Subscribe;

import terminal.ui.SnippetsPanelShownEvent;

import java.util.ArrayList;
import java.util.List;

public class SnippetsPanelFragment extends Fragment implements FragmentHost {

    private TabLayout tabLayout;
    private View sidePanelBottomSwitcher;
    private List<FragmentHost> pages;
    private SnippetsFragment snippetsPage;
    private HistoryCommandsFragment historyPage;
    private PageChangeListener pageChangeListener;
    private ScrollableViewPager commandsPager;
    /**
     * Makes the panel-shown event fire only on this instance's first resume.
     */
    private boolean firstResume = true;
    private ConnectionType sessionType;
    private List<String> historyCommands;
    private OnSnippetSelectListener snippetClickListener;
    private OnSnippetSelectListener historyClickListener;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any page change clears the history selection, but snippet selection mode is exited
            // only when moving to the history page at index 1.
            if (historyPage != null) {
                historyPage.clearSelection();
            }

            updateBottomSwitcher(position);

            if (position == 1)
                snippetsPage.exitSelectionMode();
        }
    }

    private void updateTabsForSessionType() {
        // The TabLayout's first child holds the tab views; its last child is the history tab,
        // which is toggled when at least two tabs exist.
        if (tabLayout.getChildCount() > 0) {
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            if (tabStrip.getChildCount() > 1) {
                View lastChild = tabStrip.getChildAt(tabStrip.getChildCount() - 1);

                if (sessionType != null) {
                    switch (sessionType) {
                        // Telnet disables the history tab and pager swiping and moves back to the
                        // snippets page; ssh turns both back on, and other types or a null type
                        // change nothing.
                        case telnet:
                            lastChild.setEnabled(false);
                            commandsPager.disableScroll();
                            commandsPager.setCurrentItem(0, true);
                            break;
                        case ssh:
                            lastChild.setEnabled(true);
                            commandsPager.enableScroll();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Position 0 checks the snippets page and 1 the history page; the switcher is visible only if
     * that page has at least one item, and other positions leave it unchanged.
     */
    public void updateBottomSwitcher(int position) {
        if (position == 0 && snippetsPage != null) {
            if (snippetsPage.getItemCount() > 0) {
                sidePanelBottomSwitcher.setVisibility(View.VISIBLE);
            } else {
                sidePanelBottomSwitcher.setVisibility(View.GONE);
            }
        }

        if (position == 1 && historyPage != null) {
            if (historyPage.getItemCount() > 0) {
                sidePanelBottomSwitcher.setVisibility(View.VISIBLE);
            } else {
                sidePanelBottomSwitcher.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clearSelection() {
        // Both pages are created in onCreate, so this must not run before onCreate.
        snippetsPage.exitSelectionMode();
        historyPage.clearSelection();
    }

    @Override
    public void onRefresh() {
        if (snippetsPage != null) {
            snippetsPage.onRefresh();
        }

        if (historyPage != null) {
            historyPage.onRefresh();
        }
    }

    @Override
    public boolean canScrollHorizontally(int axisX) {
        if (commandsPager != null) {
            return commandsPager.canScrollHorizontally(axisX);
        } else {
            return false;
        }
    }

    @Subscribe
    public void actionViewVisabilityObserver(VisibilityEvent event) {
        // The switcher stays hidden while the action view is shown and, once it is hidden, is
        // restored according to the current page's item count.
        if (event.isVisible()) {
            sidePanelBottomSwitcher.setVisibility(View.GONE);
        } else {
            updateBottomSwitcher(commandsPager.getCurrentItem());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pages get the listeners and history commands held at this moment; setters called after
        // onCreate do not reach them.
        pages = new ArrayList<>(2);
        snippetsPage = new SnippetsFragment();

        snippetsPage.setSelectListener(snippetClickListener);
        historyPage = new HistoryCommandsFragment();
        historyPage.setSelectListener(historyClickListener);
        historyPage.setHistoryCommands(historyCommands);

        pages.add(snippetsPage);
        pages.add(historyPage);
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration enables the @Subscribe methods below and is undone in onDestroyView.
        SharedInstanceHolder.getInstance().register(this);
        View layout = inflater.inflate(R.layout.commands_fragment, container, false);
        commandsPager = (ScrollableViewPager) layout.findViewById(R.id.commands_pager);

        // The child fragment manager keeps the page fragments nested inside this fragment.
        SidePanelPagerAdapter pagerAdapter = new SidePanelPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPages(pages);
        commandsPager.setAdapter(pagerAdapter);
        // The tabs live in the activity's layout, not in this fragment's view, so the activity
        // must provide a tabLayout view.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(commandsPager);
        sidePanelBottomSwitcher = layout.findViewById(R.id.terminal_side_panel_bottom_switcher);

        final SwitchCompat executionSwitcher = (SwitchCompat) layout.findViewById(R.id.execution_switcher);
        InsensitiveKeyValueRepository preferences = new InsensitiveKeyValueRepository(AppStorage.getInstance().getPreferences());
        // Reads the same key, with the same default of true, that SnippetExecutor checks before
        // appending a carriage return.
        executionSwitcher.setChecked(preferences.getBoolean("key_sidepanel_command_execute", true));
        executionSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> saveExecuteCommandPreference(preferences, buttonView, isChecked));

        // Runs after setupWithViewPager so the tab views it disables or enables already exist.
        updateTabsForSessionType();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedInstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Posting to the pager delays the panel-shown event until after the current layout
            // pass.
            commandsPager.post(SnippetsPanelFragment::postSnippetsOpenedEvent);
        }
    }

    @Subscribe
    public void onSessionSwitched(SessionSwitchedEvent event) {
        setSessionType(event.getConnection().getType());
        updateTabsForSessionType();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (commandsPager != null) {
            // A new listener is added on each start and removed in onStop, so at most one is
            // attached at a time.
            pageChangeListener = this.new PageChangeListener();
            commandsPager.addOnPageChangeListener(pageChangeListener);
        }
        // The shared tab layout is visible only while this fragment is started; onStop hides it
        // again.
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        if (commandsPager != null && pageChangeListener != null) {
            commandsPager.removeOnPageChangeListener(pageChangeListener);
        }
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
        super.onStop();
    }

    private static void saveExecuteCommandPreference(InsensitiveKeyValueRepository sharedPreferences, CompoundButton buttonView,
                                                     boolean isChecked) {
        // apply() saves the preference asynchronously, and later executeSnippet calls read the new
        // value.
        sharedPreferences.edit().putBoolean("key_sidepanel_command_execute",
                isChecked).apply();
    }

    private static void postSnippetsOpenedEvent() {
        SharedInstanceHolder.getInstance().post(new SnippetsPanelShownEvent());
    }

    public void setOnSnippetClickListener(OnSnippetSelectListener snippetItemClickListener) {
        this.snippetClickListener = snippetItemClickListener;
    }

    @Override
    public int getTitleResId() {
        return R.string.snippets_title;
    }

    public void setHistoryCommands(List<String> historyCommands) {
        this.historyCommands = historyCommands;
    }

    public void setSessionType(ConnectionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setOnHistoryClickListener(OnSnippetSelectListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }
}
