package app.util;

/**
 * Tells whether a package may be created in the snippets screen: snippet packages must be turned
 * on in the feature flags.
 */
public final class ActionRequiredCallback {

    public boolean isAllowed() {
        return new FeatureFlags().isSnippetsPackagesEnabled();
    }
}
