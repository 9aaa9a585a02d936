/*
 * Stand-in for the outside analytics service's event vocabulary: the property values the app
 * passes with its events.
 */
package analytics;

public final class AnalyticsConstants {

    private AnalyticsConstants() {
    }

    public enum Action {
        GENERATED, IMPORTED, INVITE_COLLEAGUES, PASTED;
    }

    public enum AddHostSource {
        HISTORY;
    }

    public enum AwsImportResult {
        INCORRECT_CREDENTIALS, USER_CANCELED;
    }

    public enum ChoosePlanSource {
        AGENT_FORWARDING_SCREEN, ENVIRONMENT_VARIABLES_SCREEN, FINGERPRINT_UNLOCK_SCREEN, HOST_CHAINING_SCREEN, LEARN_MORE, LOGOUT_SCREEN, PATTERN_LOCK_SCREEN, PROXIES_SCREEN, SERIAL, SNIPPETS_MULTI_EXEC, STARTUP_SNIPPET, SYNCHRONIZATION_SCREEN, TRIAL_EXPIRED, TRY_PREMIUM_SCREEN;
    }

    public enum ConnectionKind {
        PORT_FORWARDING;
    }

    public enum ConnectionOrigin {
        PORT_FORWARDING;
    }

    public enum CredentialsState {
        HARD_CREDENTIALS, INVESTIGATION_REQUIRED, NO_CREDENTIALS, SOFT_CREDENTIALS;
    }

    public enum ImportStatus {
        INCORRECT_CREDENTIALS, USER_CANCELED;
    }

    public enum ItemType {
        BIOMETRIC_KEY, IDENTITY, SSH_CERTIFICATE, SSH_KEY;
    }

    public enum LoginMethod {
        EMAIL;
    }

    public enum LoginType {
        EMAIL;
    }

    public enum Mode {
        CREDENTIALS, MULTI_KEY, NO_CREDENTIALS;
    }

    public enum PasswordFlowStep {
        BEFORE_YOU_PROCEED, ENTER_PASSWORD, FORGOT_PASSWORD, SUCCESS;
    }

    public enum ProTrialExpiredSource {
        TRIAL_EXPIRED;
    }

    public enum PurchaseSource {
        CHOOSE_PLAN_SCREEN, MENU_WIDGET, TRIAL_EXPIRED_SCREEN;
    }

    public enum Scope {
        DYNAMIC, LOCAL, REMOTE;
    }

    public enum Screen {
        FEATURES_LIST_SCREEN, WHOS_IN_TERMIUS;
    }

    public enum ScreenName {
        HISTORY, KEYCHAIN, KNOWN_HOSTS, PORT_FORWARDING, SFTP, SFTP_SCREEN, SNIPPETS, TERMINALS;
    }

    public enum ScreenSource {
        FEATURE_DESCRIPTION_SCREEN;
    }

    public enum SftpSource {
        MENU;
    }

    public enum Source {
        ACCOUNT_DETAILS, CLOUD, CREATEMINUSTEAM_WIZARD, LOCAL, SEPKEY;
    }

    public enum WizardField {
        DESTINATION_HOST, LABEL, LOCAL_PORT, REMOTE_PORT, SELECT_HOST;
    }

    public enum YesNoAnswer {
        NO, YES;
    }

    public enum YesNoOption {
        NO, YES;
    }
}
