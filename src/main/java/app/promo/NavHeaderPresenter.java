package app.promo;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.EmptyAccountState;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader;
import com.server.auditor.ssh.client.widget.PremiumMenuHeader;

/**
 * Binds the drawer's header to the account: signed out, a header whose tap starts the login;
 * signed in, the account's email, whose tap opens the profile. The bell opens the notifications.
 * These headers have no snippets entry, so that listener is not used.
 */
public final class NavHeaderPresenter {

    private final ViewGroup headerView;
    private final NavigationView navView;
    private final View.OnClickListener profileListener;
    private final View.OnClickListener loginListener;
    private final View.OnClickListener notificationsListener;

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
        headerView.removeAllViews();
        // LoggedOutAccountState is a signed-in free account; with no account name stored it is empty
        if (account instanceof EmptyAccountState) {
            NoAccountMenuHeader header = new NoAccountMenuHeader(navView.getContext());
            header.setOnClickListener(loginListener);
            header.setOnBellClickListener(notificationsListener);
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
}
