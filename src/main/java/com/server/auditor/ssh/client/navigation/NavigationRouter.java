/*
 * Groups the collaborators used by the navigation code: identity, SSH config, clock and key-value
 * repositories, an analytics tracker, a repository facade and app storage. Each one is passed once
 * to the constructor and kept in a private final field, so an instance never swaps one out.
 */
package com.server.auditor.ssh.client.navigation;

import analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.app.AppStorage;
import repo.ClockRepository;
import repo.IdentityRepository;
import repo.KeyValueCache;
import repo.RepositoryFacade;
import repo.SshConfigRepository;

/** Holds what the app-wide navigation needs. */
public final class NavigationRouter {

    private final IdentityRepository identity;
    private final SshConfigRepository sshConfig;
    private final ClockRepository clock;
    private final KeyValueCache keyValueCache;
    private final AnalyticsTracker tracker;
    private final RepositoryFacade repositoryFacade;
    private final AppStorage storage;

    /**
     * Stores every argument as given, without any null checks.
     */
    public NavigationRouter(IdentityRepository identity, SshConfigRepository sshConfig, ClockRepository clock, KeyValueCache keyValueCache, AnalyticsTracker tracker, RepositoryFacade repositoryFacade, AppStorage storage) {
        this.identity = identity;
        this.sshConfig = sshConfig;
        this.clock = clock;
        this.keyValueCache = keyValueCache;
        this.tracker = tracker;
        this.repositoryFacade = repositoryFacade;
        this.storage = storage;
    }
}
