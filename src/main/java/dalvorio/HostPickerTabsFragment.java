/*
 * Shows a tabbed host picker in a ViewPager: a local storage tab, a hosts tab and, when the app
 * config enables it, an S3 buckets tab, each tab wired to one of the three listeners given to
 * newInstance. Tab fragments and their titles are built once into two parallel lists, and a new
 * adapter over the child fragment manager is made each time the view is created. The activity's
 * TabLayout is bound to the pager, so the hosting activity must contain that view. A page-change
 * listener, added on resume and removed on pause, reports opening the S3 tab to analytics and
 * hands the options menu to the selected tab only.
 */
package dalvorio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import app.mvp.CountProvider;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppConfig;
import com.server.auditor.ssh.client.iaas.aws.fragments.LocalStoragePickerFragment;
import com.server.auditor.ssh.client.iaas.aws.fragments.S3BucketsTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HostPickerTabsFragment extends Fragment implements CountProvider {
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Kept in the same order as tabFragments; index i of one names index i of the other.
     */
    private final ArrayList<String> tabTitles = new ArrayList<>();
    private final List<Fragment> tabFragments = new ArrayList<>();
    
    private HostListFragment.HostActionListener hostListener;
    private HostListFragment.HostChosenListener hostChosenListener;
    private HostListFragment.BucketChosenListener bucketListener;
    
    private TabsAdapter adapter;

    /**
     * Serves a fixed list of tab fragments and their titles to the ViewPager.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;
        private final String[] titles;


        public TabsAdapter(FragmentManager fm,
                           List<Fragment> fragments,
                           String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the titles array gets an empty title instead of an
            // exception, so a tab count larger than the title count still shows.
            return position < titles.length
                    ? titles[position]
                    : "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
    
    /**
     * Turns the options menu on only for the fragment at index tab and off for all others, then
     * asks the activity to rebuild the menu so the change shows; with three tabs and tab 1, only
     * the hosts tab keeps its menu.
     */
    private void updateMenuForTab(int tab) {
        for (int i = 0; i < adapter.getCount(); ++i) {
            adapter.getItem(i).setHasOptionsMenu(i == tab);
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public static HostPickerTabsFragment newInstance(HostListFragment.HostActionListener listener,
                                                     HostListFragment.HostChosenListener hostListener,
                                                     HostListFragment.BucketChosenListener bucketListener) {
        // The arguments bundle is empty; the listeners are passed as fields instead.
        Bundle args = new Bundle();

        HostPickerTabsFragment fragment = new HostPickerTabsFragment();
        fragment.setArguments(args);
        fragment.bucketListener = bucketListener;
        fragment.hostChosenListener = hostListener;
        fragment.hostListener = listener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_pager_host_picker_fragment, container, false);
        viewPager = view.findViewById(R.id.view_pager);

        // Fills the lists only on the first view creation, so coming back to this fragment reuses
        // the same tab fragments and does not add titles twice.
        if (tabFragments.isEmpty()) {
            tabFragments.add(LocalStoragePickerFragment.newInstance(hostListener));
            tabFragments.add(HostListFragment.newInstance(hostChosenListener));
            tabTitles.add("Local");
            tabTitles.add("Hosts");

            if (AppConfig.getInstance().isS3BucketsEnabled()) {
                // The S3 tab is added last and only when the flag is on, so there are two or three
                // tabs and the S3 tab is index 2 when present.
                tabFragments.add(S3BucketsTabFragment.factory.create(bucketListener));
                tabTitles.add("S3 Buckets");
            }
        }

        adapter = new TabsAdapter(getChildFragmentManager(),
                tabFragments,
                tabTitles.toArray(new String[0]));
        viewPager.setAdapter(adapter);

        // The TabLayout is looked up in the activity rather than in this fragment's view, and
        // requireActivity throws if the fragment is not attached.
        TabLayout tabLayout = requireActivity()
                .findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the same listener added in onResume keeps exactly one listener registered while
        // resumed, so pause and resume cycles do not stack listeners.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab strip lives in the activity, so it is made visible again each time this fragment
        // resumes.
        requireActivity()
                .findViewById(R.id.tabLayout)
                .setVisibility(View.VISIBLE);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int tab) {
                // Matches by title text, so the check stays correct whether or not the S3 tab
                // exists; the titles list and this string must agree.
                if ("S3 Buckets".equals(tabTitles.get(tab))) {
                    AnalyticsTracker.getInstance().trackS3BucketsTabOpened();
                }
                updateMenuForTab(tab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                           float positionOffset,
                           int positionOffsetPx) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Returns the same "choose host" string resource id as the host list, used as the screen
     * title.
     */
    @Override
    public int count() {
        return R.string.choose_host;
    }
}
