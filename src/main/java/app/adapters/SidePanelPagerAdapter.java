/*
 * Serves the fragment pages of a ViewPager from a list of FragmentHost entries, where each entry
 * is also the page fragment and names a string resource for its tab title. setPages replaces the
 * whole list and refreshes the pager.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.server.auditor.ssh.client.app.TermiusApplication;

import java.util.ArrayList;
import java.util.List;

import panel.FragmentHost;

/**
 * The pages of the terminal side panel (snippets, history commands), titled by each page.
 */
public class SidePanelPagerAdapter extends FragmentPagerAdapter {

    private List<FragmentHost> pages = new ArrayList<>();

    public SidePanelPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the visible page is moved to the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setPages(List<FragmentHost> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Every entry must be a Fragment, or this cast throws ClassCastException.
        return (Fragment) pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TermiusApplication.getTermiusAppContext().getString(pages.get(position).getTitleRes());
    }
}
