/*
 * Rebuilds the drawer header on each render call, picking one of three header views by account
 * type and wiring the listeners given to the constructor. For a team account it also subscribes to
 * the online-members cache from AppServices and keeps that observer in a field. That way the next
 * render can detach it before building a new header.
 */
package app.promo;

import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.AccountWithRenewal;
import com.server.auditor.ssh.client.models.EmptyAccountState;
import com.server.auditor.ssh.client.models.EnterpriseAccount;
import com.server.auditor.ssh.client.models.TeamMemberAccount;
import com.server.auditor.ssh.client.models.TeamTrialAccount;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader;
import com.server.auditor.ssh.client.widget.PremiumMenuHeader;
import com.server.auditor.ssh.client.widget.TeamMenuHeader;
import com.server.auditor.ssh.client.widget.TeamOnlineWidget;

import app.team.TeamMembersOnlineCache;
import team.WhoIsInTermiusFragment;

/**
 * Binds the drawer's header to the account: signed out, a header whose tap starts the login;
 * signed in, the account's email, whose tap opens the profile; in a team, the team header with who
 * of it is online, whose team tap opens the who-is-online screen. The bell opens the notifications.
 * These headers have no snippets entry, so that listener is not used.
 */
public final class NavHeaderPresenter {

    private final ViewGroup headerView;
    private final NavigationView navView;
    private final View.OnClickListener profileListener;
    private final View.OnClickListener loginListener;
    private final View.OnClickListener notificationsListener;
    /**
     * Non-null only while a team header is shown.
     */
    private Observer<List<TeamMembersOnlineCache.OnlineMember>> onlineObserver;

    /**
     * headerView must be a ViewGroup. navView's context must be a FragmentActivity that is also a
     * LifecycleOwner, because render and openWhoIsOnline cast it to those types.
     */
    public NavHeaderPresenter(View headerView, NavigationView navView,
                              View.OnClickListener profileListener,
                              View.OnClickListener snippetsListener,
                              View.OnClickListener loginListener,
                              View.OnClickListener notificationsListener) {
        this.headerView = (ViewGroup) headerView;
        this.navView = navView;
        this.profileListener = profileListener;
        this.loginListener = loginListener;
        this.notificationsListener = notificationsListener;
    }

    public void render(UserAccount account) {
        // Clearing first leaves exactly one header after each render, whatever was there before.
        headerView.removeAllViews();
        TeamMembersOnlineCache onlineCache = AppServices.instance.getKeyValueGson();
        // Without this, every render of a team account would add another observer, each still
        // updating a header that is no longer shown.
        if (onlineObserver != null) onlineCache.getOnlineMembers().removeObserver(onlineObserver);
        onlineObserver = null;
        // The team branch is chosen only by a non-null team name. A team account whose name is
        // null gets the premium header.
        String teamName = teamNameOf(account);
        // LoggedOutAccountState is a signed-in free account; with no account name stored it is empty
        if (account instanceof EmptyAccountState) {
            // The empty state is checked before the team name, so an empty account gets this
            // header even if it also had a team name.
            NoAccountMenuHeader header = new NoAccountMenuHeader(navView.getContext());
            header.setOnClickListener(loginListener);
            header.setOnBellClickListener(notificationsListener);
            headerView.addView(header);
        } else if (teamName != null) {
            TeamMenuHeader header = new TeamMenuHeader(navView.getContext());
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            // The email comes from the stored API key; with no key it is blank rather than null.
            header.setEmail(apiKey != null ? apiKey.getUsername() : "");
            header.setTeamName(teamName);
            header.setOnClickListener(profileListener);
            header.setOnBellClickListener(notificationsListener);
            header.setOnTeamClickListener(this::openWhoIsOnline);
            // Each update maps the cache's members to widget items (name, avatar URL, id, and
            // whether it is the current user) and replaces the header's whole list.
            onlineObserver = members -> {
                List<TeamOnlineWidget.OnlineItem> users = new ArrayList<>();
                for (TeamMembersOnlineCache.OnlineMember m : members) {
                    users.add(new TeamOnlineWidget.OnlineItem(m.getName(), m.getAvatarUrl(), m.getId(), m.isMe()));
                }
                header.setOnlineUsers(users);
            };
            // Observing with the activity as owner ties these updates to the activity's lifecycle.
            onlineCache.getOnlineMembers().observe((LifecycleOwner) navView.getContext(), onlineObserver);
            // The refresh comes after observe, so this header is already subscribed when the cache
            // is asked to update.
            onlineCache.refresh();
            headerView.addView(header);
        } else {
            PremiumMenuHeader header = new PremiumMenuHeader(navView.getContext());
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            header.setEmail(apiKey != null ? apiKey.getUsername() : "");
            header.setOnClickListener(profileListener);
            header.setOnBellClickListener(notificationsListener);
            headerView.addView(header);
        }
    }

    /**
     * Tests the account types in this order and returns the first match's team name. For
     * AccountWithRenewal the name is read from its nested IxteLix account. For example, a
     * TeamMemberAccount returns its own getTeamName(), while an account of none of these types
     * returns null.
     */
    private static String teamNameOf(UserAccount account) {
        if (account instanceof TeamTrialAccount) return ((TeamTrialAccount) account).getTeamName();
        if (account instanceof TeamMemberAccount) return ((TeamMemberAccount) account).getTeamName();
        if (account instanceof EnterpriseAccount) return ((EnterpriseAccount) account).getTeamName();
        if (account instanceof AccountWithRenewal) return ((AccountWithRenewal) account).getIxteLixAccount().getTeamName();
        return null;
    }

    /**
     * Replaces the main content with the who-is-online screen on the back stack, so Back returns
     * to the previous screen. Then it closes the drawer.
     */
    private void openWhoIsOnline(View view) {
        FragmentActivity activity = (FragmentActivity) navView.getContext();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new WhoIsInTermiusFragment())
                .addToBackStack(null)
                .commit();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // findViewById returns null when the layout has no drawer, hence the check.
        if (drawer != null) drawer.closeDrawers();
    }
}
