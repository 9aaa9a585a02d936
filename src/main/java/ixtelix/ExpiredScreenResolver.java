/*
 * Turns a screen-type string kept in insensitive preferences into an ExpiredState that tells
 * callers which expiry screen applies. The stored string is read through a null guard and matched
 * against fixed names. Each match maps either to a shared singleton state or to a team-owner state
 * carrying member and shared-group flags. Anything unmatched, including an empty or absent value,
 * becomes UnknownState.
 */
package ixtelix;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

public final class ExpiredScreenResolver {

    private final InsensitiveKeyValueRepository repository;

    public ExpiredScreenResolver(InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        repository = insensitiveKeyValueRepository;
    }

    /**
     * Reads the preference again on every call, so a newly stored value takes effect on the next
     * call.
     */
    public final ExpiredState getExpiredState() {
        String screenType = getScreenType();
        // A switch on a null String would throw, which getScreenType rules out by returning an
        // empty string instead.
        switch (screenType) {
            case ScreenTypeConstants.TRIAL_SCREEN_TYPE:
                return ExpiredState.TrialState.INSTANCE;
            case ScreenTypeConstants.PREMIUM_SCREEN_TYPE:
                return ExpiredState.PremiumState.INSTANCE;
            case ScreenTypeConstants.TEAM_OWNER_SCREEN_TYPE:
                return ExpiredState.TeamOwnerState.INSTANCE;
            case ScreenTypeConstants.TEAM_MEMBER_SCREEN_TYPE:
                return ExpiredState.TeamMemberState.INSTANCE;
            case ScreenTypeConstants.GITHUB_STUDENT_SCREEN_TYPE:
                return ExpiredState.GithubStudentState.INSTANCE;
            case ScreenTypeConstants.GITHUB_TEACHER_SCREEN_TYPE:
                return ExpiredState.GithubTeacherState.INSTANCE;
            // Both flags are always set together: the plain trial team owner name gives (true,
            // true) and the WITHOUT_MEMBERS_AND_SHARED_GROUPS name gives (false, false), so no
            // mixed pair comes from here.
            case ScreenTypeConstants.TRIAL_TEAM_OWNER_SCREEN_TYPE:
                return new ExpiredState.ExpiredTrialTeamOwner(true, true);
            case ScreenTypeConstants.TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS_SCREEN_TYPE:
                return new ExpiredState.ExpiredTrialTeamOwner(false, false);
            // Same both-true or both-false pairing as above, for the subscribed variant.
            case ScreenTypeConstants.SUBSCRIBED_TRIAL_TEAM_OWNER_SCREEN_TYPE:
                return new ExpiredState.ExpiredProPaidAndTrialTeamOwner(true, true);
            case ScreenTypeConstants.SUBSCRIBED_TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS_SCREEN_TYPE:
                return new ExpiredState.ExpiredProPaidAndTrialTeamOwner(false, false);
            // Also reached for the empty string, since no constant is empty.
            default:
                return ExpiredState.UnknownState.INSTANCE;
        }
    }

    /**
     * The repository default is an empty string, and a null result is still turned into an empty
     * string, so callers never see null.
     */
    private String getScreenType() {
        String screenType = repository.getString(
                SharedPreferenceConstants.EXPIRED_SCREEN_TYPE_KEY, ""
        );
        if (screenType != null) {
            return screenType;
        }
        return "";
    }

    /**
     * True both when the key was never written and when it holds an empty string.
     */
    public final boolean isScreenTypeEmpty() {
        return getScreenType().length() == 0;
    }

    /**
     * The private constructor means only the nested classes here can extend ExpiredState, so
     * callers can treat these subclasses as a closed set.
     */
    public static abstract class ExpiredState {
        private ExpiredState() {};

        public static final class TrialState extends ExpiredState {
            /**
             * Stateless states are single shared instances and keep Object identity equality, so
             * compare them against INSTANCE.
             */
            public static final TrialState INSTANCE = new TrialState();

            private TrialState() {}
        }

        public static final class PremiumState extends ExpiredState {
            public static final PremiumState INSTANCE = new PremiumState();

            private PremiumState() {}
        }

        public static final class TeamOwnerState extends ExpiredState {
            public static final TeamOwnerState INSTANCE = new TeamOwnerState();

            private TeamOwnerState() {}
        }

        public static final class TeamMemberState extends ExpiredState {
            public static final TeamMemberState INSTANCE = new TeamMemberState();

            private TeamMemberState() {}
        }

        public static final class GithubStudentState extends ExpiredState {
            public static final GithubStudentState INSTANCE = new GithubStudentState();

            private GithubStudentState() {}
        }

        public static final class GithubTeacherState extends ExpiredState {
            public static final GithubTeacherState INSTANCE = new GithubTeacherState();

            private GithubTeacherState() {}
        }

        public static final class UnknownState extends ExpiredState {
            public static final UnknownState INSTANCE = new UnknownState();

            private UnknownState() {}
        }

        /**
         * Unlike the singleton states this one carries data, so it defines value equality: two
         * instances are equal when both flags match.
         */
        public static final class ExpiredTrialTeamOwner extends ExpiredState {

            private final boolean hasMembers;

            private final boolean hasSharedGroups;

            public ExpiredTrialTeamOwner(
                    boolean hasMembers, boolean hasSharedGroups) {
                super();
                this.hasMembers = hasMembers;
                this.hasSharedGroups = hasSharedGroups;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                // The pattern match checks the type and binds unit in one step, so null, or an
                // ExpiredProPaidAndTrialTeamOwner with the same flags, is not equal.
                if (!(other instanceof ExpiredTrialTeamOwner unit)) {
                    return false;
                }
                if (hasMembers != unit.hasMembers) {
                    return false;
                }
                return hasSharedGroups == unit.hasSharedGroups;
            }

            @Override
            public int hashCode() {
                // Combines the flags as members*31 + sharedGroups. For example, (true, false)
                // gives 31, (true, true) gives 32 and (false, true) gives 1, so each of the four
                // pairs hashes differently.
                int result = hasMembers ? 1 : 0;
                result = result * 31;
                result += hasSharedGroups ? 1 : 0;
                return result;
            }

            @Override
            public String toString() {
                return "ExpiredTrialTeamOwner(hasMembers=" + hasMembers + ", hasSharedGroups="
                        + hasSharedGroups + ')';
            }
        }

        /**
         * Same shape and equality rules as ExpiredTrialTeamOwner, yet the two types are never
         * equal to each other even when their flags match.
         */
        public static final class ExpiredProPaidAndTrialTeamOwner extends ExpiredState {
            private final boolean hasMembers;

            private final boolean hasSharedGroups;

            public ExpiredProPaidAndTrialTeamOwner(
                    boolean hasMembers, boolean hasSharedGroups) {
                super();
                this.hasMembers = hasMembers;
                this.hasSharedGroups = hasSharedGroups;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ExpiredProPaidAndTrialTeamOwner unit)) {
                    return false;
                }
                if (hasMembers != unit.hasMembers) {
                    return false;
                }
                return hasSharedGroups == unit.hasSharedGroups;
            }

            @Override
            public int hashCode() {
                int result = hasMembers ? 1 : 0;
                result = result * 31;
                result += hasSharedGroups ? 1 : 0;
                return result;
            }

            @Override
            public String toString() {
                return "ExpiredProPaidAndTrialTeamOwner(hasMembers=" + hasMembers
                        + ", hasSharedGroups=" + hasSharedGroups + ')';
            }
        }
    }

    /**
     * Stored values must match these exactly, including case; a stored "trial" matches nothing and
     * resolves to UnknownState.
     */
    private static final class ScreenTypeConstants {
        public static final String TRIAL_SCREEN_TYPE = "TRIAL";

        public static final String PREMIUM_SCREEN_TYPE = "PREMIUM";

        public static final String TEAM_OWNER_SCREEN_TYPE = "TEAM_OWNER";

        public static final String TEAM_MEMBER_SCREEN_TYPE = "TEAM_MEMBER";

        public static final String GITHUB_STUDENT_SCREEN_TYPE = "GITHUB_STUDENT";

        public static final String GITHUB_TEACHER_SCREEN_TYPE = "GITHUB_TEACHER";

        public static final String TRIAL_TEAM_OWNER_SCREEN_TYPE = "TRIAL_TEAM_OWNER";

        public static final String SUBSCRIBED_TRIAL_TEAM_OWNER_SCREEN_TYPE = "SUBSCRIBED_TRIAL_TEAM_OWNER";

        public static final String TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS_SCREEN_TYPE = "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS";

        public static final String SUBSCRIBED_TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS_SCREEN_TYPE = "SUBSCRIBED_TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS";

        private ScreenTypeConstants() {}
    }

    private static final class SharedPreferenceConstants {

        /**
         * Preference key read by getScreenType; this class only reads it and never writes it.
         */
        public static final String EXPIRED_SCREEN_TYPE_KEY = "expired_screen_type";

        private SharedPreferenceConstants() {}
    }
}
