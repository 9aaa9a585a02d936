/*
 * Supplies a fixed list of page fragments to a ViewPager, titling the first page Hosts and every
 * other page Terminals.
 */
package snippets.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SnippetPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Initial capacity two matches the two pages SnippetsPagerFragment passes in.
     */
    private final List<Fragment> fragments = new ArrayList<>(2);

    SnippetPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    void setFragments(Collection<Fragment> fragments) {
        // Replaces any earlier pages instead of appending to them.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position != 0 ? "Terminals" : "Hosts";
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

}
