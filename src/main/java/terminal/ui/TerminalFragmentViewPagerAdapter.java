/*
 * Backs the terminal pager with an ordered list of session ids that every position lookup reads.
 * setSessionIds replaces that list, and notifyDataSetChanged makes the pager ask getItemPosition
 * about each live fragment. getItem builds fragments from a session id. Each fragment is recorded
 * in a map when instantiated and dropped when destroyed, so getTerminalFragment finds only pages
 * the pager currently holds.
 */
package terminal.ui;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal screen's tabs: one TerminalFragment a open session, titled by its connection's
 * alias, or its host without one. Fragments are kept by session id, so tabs keep their terminal
 * when others open or close.
 */
public class TerminalFragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order: position i shows the session whose id is sessionIds.get(i).
     */
    private final List<Integer> sessionIds = new ArrayList<>();
    /**
     * Live fragments keyed by session id rather than position, so entries stay valid when pages
     * shift.
     */
    private final SparseArray<TerminalFragment> fragments = new SparseArray<>();

    public TerminalFragmentViewPagerAdapter(FragmentManager fragmentManager) {
        // Only the selected page's fragment is moved to RESUMED; the others stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The ids are copied, so later changes to the caller's list have no effect until the next
     * call.
     */
    public void setSessionIds(List<Integer> ids) {
        sessionIds.clear();
        sessionIds.addAll(ids);
        notifyDataSetChanged();
    }

    public int getSessionId(int position) {
        return sessionIds.get(position);
    }

    /**
     * Returns -1 when the session has no page.
     */
    public int getPosition(int sessionId) {
        return sessionIds.indexOf(sessionId);
    }

    public TerminalFragment getTerminalFragment(int position) {
        // Out-of-range positions give null instead of throwing, and so does a page that is not
        // instantiated yet.
        if (position < 0 || position >= sessionIds.size()) return null;
        return fragments.get(sessionIds.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        return TerminalFragment.newInstance(sessionIds.get(position));
    }

    /**
     * FragmentPagerAdapter names each fragment by this id, so a session keeps its fragment when
     * its position changes; ids must be unique in the list.
     */
    @Override
    public long getItemId(int position) {
        return sessionIds.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // If ids [3, 7] become [7], fragment 7 reports position 0 and fragment 3 gets
        // POSITION_NONE, so the pager destroys it.
        int position = sessionIds.indexOf(((TerminalFragment) object).getTerminalSessionId());
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TerminalFragment fragment = (TerminalFragment) super.instantiateItem(container, position);
        // super may return a fragment the FragmentManager already holds instead of calling
        // getItem, so the map is filled here to cover both cases.
        fragments.put(sessionIds.get(position), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keyed by the fragment's own session id, because after a reorder the position may already
        // belong to another session.
        fragments.remove(((TerminalFragment) object).getTerminalSessionId());
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return sessionIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is looked up on every call, so it follows the connection's current alias; a
        // session with no active connection gets an empty title.
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(sessionIds.get(position));
        if (connection == null) return "";
        return TextUtils.isEmpty(connection.getAlias()) ? connection.getHost() : connection.getAlias();
    }
}
