/*
 * Stand-in for the outside analytics service (the product's event tracker). Events are not sent
 * anywhere: each one is written to the Android log under the tag "Analytics". The language and
 * team id it is given are kept, so getLanguage() answers what setLanguage() stored.
 */
package analytics;

import android.util.Log;

import java.util.Arrays;

public class AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private String language = "";
    private Object teamId;

    protected AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public static AnalyticsTracker getAnalyticsTrackerInstance() {
        return INSTANCE;
    }

    private static void log(String event, Object[] args) {
        Log.d(TAG, event + (args.length == 0 ? "" : " " + Arrays.deepToString(args)));
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
        log("setLanguage", new Object[]{language});
    }

    public void setTeamId(Object teamId) {
        this.teamId = teamId;
        log("setTeamId", new Object[]{teamId});
    }

    public void clearTeamId() {
        teamId = null;
        log("clearTeamId", new Object[0]);
    }

    public void flush(Object... args) {
        log("flush", args);
    }

    public void initialize(Object... args) {
        log("initialize", args);
    }

    public void selectProvider(Object... args) {
        log("selectProvider", args);
    }

    public void logSelection(Object... args) {
        log("logSelection", args);
    }

    public void logShortcutsOpened(Object... args) {
        log("logShortcutsOpened", args);
    }

    public void logYesNoOption(Object... args) {
        log("logYesNoOption", args);
    }

    public void reportAction(Object... args) {
        log("reportAction", args);
    }

    public void reportConnectionCanceled(Object... args) {
        log("reportConnectionCanceled", args);
    }

    public void reportConnectionFailed(Object... args) {
        log("reportConnectionFailed", args);
    }

    public void reportConnectionStarted(Object... args) {
        log("reportConnectionStarted", args);
    }

    public void reportEditSnippetClicked(Object... args) {
        log("reportEditSnippetClicked", args);
    }

    public void reportMultiSelectStarted(Object... args) {
        log("reportMultiSelectStarted", args);
    }

    public void reportNewPackageClicked(Object... args) {
        log("reportNewPackageClicked", args);
    }

    public void reportNewSnippetClicked(Object... args) {
        log("reportNewSnippetClicked", args);
    }

    public void reportPackageDeleted(Object... args) {
        log("reportPackageDeleted", args);
    }

    public void reportShareSnippetsClicked(Object... args) {
        log("reportShareSnippetsClicked", args);
    }

    public void reportSnippetsDeleted(Object... args) {
        log("reportSnippetsDeleted", args);
    }

    public void reportSnippetsScreenOpened(Object... args) {
        log("reportSnippetsScreenOpened", args);
    }

    public void sendAddHostEvent(Object... args) {
        log("sendAddHostEvent", args);
    }

    public void sendItemCreatedEvent(Object... args) {
        log("sendItemCreatedEvent", args);
    }

    public void sendItemDeletedEvent(Object... args) {
        log("sendItemDeletedEvent", args);
    }

    public void sendRateAppEvent(Object... args) {
        log("sendRateAppEvent", args);
    }

    public void sendRuleCreationCancelledEvent(Object... args) {
        log("sendRuleCreationCancelledEvent", args);
    }

    public void sendViewBucketsEvent(Object... args) {
        log("sendViewBucketsEvent", args);
    }

    public void setAccountInfo(Object... args) {
        log("setAccountInfo", args);
    }

    public void setShortcuts(Object... args) {
        log("setShortcuts", args);
    }

    public void track(Object... args) {
        log("track", args);
    }

    public void trackActionModeOpened(Object... args) {
        log("trackActionModeOpened", args);
    }

    public void trackAltScreen(Object... args) {
        log("trackAltScreen", args);
    }

    public void trackAppStart(Object... args) {
        log("trackAppStart", args);
    }

    public void trackBackupAndSyncClick(Object... args) {
        log("trackBackupAndSyncClick", args);
    }

    public void trackBiometricKey(Object... args) {
        log("trackBiometricKey", args);
    }

    public void trackCredentialsSharingMode(Object... args) {
        log("trackCredentialsSharingMode", args);
    }

    public void trackDeepLinkLaunch(Object... args) {
        log("trackDeepLinkLaunch", args);
    }

    public void trackDigitalOceanHostsImported(Object... args) {
        log("trackDigitalOceanHostsImported", args);
    }

    public void trackDigitalOceanImportStatus(Object... args) {
        log("trackDigitalOceanImportStatus", args);
    }

    public void trackError(Object... args) {
        log("trackError", args);
    }

    public void trackEvent(Object... args) {
        log("trackEvent", args);
    }

    /** The name an event is logged under, from its numeric code. */
    public String getString(int eventCode) {
        return "event_" + eventCode;
    }

    /** An event's value as it is logged. */
    public Object getEventValue(int value) {
        return value;
    }

    public void trackGenerateKey(Object... args) {
        log("trackGenerateKey", args);
    }

    public void trackGroupOpened(Object... args) {
        log("trackGroupOpened", args);
    }

    public void trackImportKey(Object... args) {
        log("trackImportKey", args);
    }

    public void trackItemsCount(Object... args) {
        log("trackItemsCount", args);
    }

    public void trackIxteLixSharingClick(Object... args) {
        log("trackIxteLixSharingClick", args);
    }

    public void trackKeyPairInit(Object... args) {
        log("trackKeyPairInit", args);
    }

    public void trackLocalOpened(Object... args) {
        log("trackLocalOpened", args);
    }

    public void trackLocalOpenedChain(Object... args) {
        log("trackLocalOpenedChain", args);
    }

    public void trackLocalOpenedNew(Object... args) {
        log("trackLocalOpenedNew", args);
    }

    public void trackLogin(Object... args) {
        log("trackLogin", args);
    }

    public void trackNewSnippetClick(Object... args) {
        log("trackNewSnippetClick", args);
    }

    public void trackOnlineMemberClick(Object... args) {
        log("trackOnlineMemberClick", args);
    }

    public void trackOnlineMembersCount(Object... args) {
        log("trackOnlineMembersCount", args);
    }

    public void trackPasswordBreachCheckResult(Object... args) {
        log("trackPasswordBreachCheckResult", args);
    }

    public void trackPasteKey(Object... args) {
        log("trackPasteKey", args);
    }

    public void trackPortForwardingWizardOpened(Object... args) {
        log("trackPortForwardingWizardOpened", args);
    }

    public void trackWizardStep(Object... args) {
        log("trackWizardStep", args);
    }

    public void trackRefresh(Object... args) {
        log("trackRefresh", args);
    }

    public void trackS(Object... args) {
        log("trackS", args);
    }

    public void trackScreen(Object... args) {
        log("trackScreen", args);
    }

    public void trackScreenName(Object... args) {
        log("trackScreenName", args);
    }

    public void trackSftpOpened(Object... args) {
        log("trackSftpOpened", args);
    }

    public void trackSharingEvent(Object... args) {
        log("trackSharingEvent", args);
    }

    public void trackSharingScreenClosed(Object... args) {
        log("trackSharingScreenClosed", args);
    }

    public void trackNotificationSnoozed(Object... args) {
        log("trackNotificationSnoozed", args);
    }

    public void trackSharingScreenOpened(Object... args) {
        log("trackSharingScreenOpened", args);
    }

    public void trackSkip(Object... args) {
        log("trackSkip", args);
    }

    public void trackSnippetCreated(Object... args) {
        log("trackSnippetCreated", args);
    }

    public void trackSubmit(Object... args) {
        log("trackSubmit", args);
    }

    public void trackSuccess(Object... args) {
        log("trackSuccess", args);
    }

    public void trackTeamKeyCreated(Object... args) {
        log("trackTeamKeyCreated", args);
    }

    public void trackTeamKeyJoined(Object... args) {
        log("trackTeamKeyJoined", args);
    }

    public void trackTerminalConnection(Object... args) {
        log("trackTerminalConnection", args);
    }

    public void trackVariableAdded(Object... args) {
        log("trackVariableAdded", args);
    }
    public void logCopyLinkClicked(Object... args) {
        log("logCopyLinkClicked", args);
    }

    public void logMessage(Object... args) {
        log("logMessage", args);
    }

    public void logScreenOpened(Object... args) {
        log("logScreenOpened", args);
    }

    public void logSendEmailClicked(Object... args) {
        log("logSendEmailClicked", args);
    }

    public void reportChoosePlanOpened(Object... args) {
        log("reportChoosePlanOpened", args);
    }

    public void reportEvent(Object... args) {
        log("reportEvent", args);
    }

    public void reportLocalDataCleared(Object... args) {
        log("reportLocalDataCleared", args);
    }

    public void reportScreenOpened(Object... args) {
        log("reportScreenOpened", args);
    }

    public void reportSftpConnectionPickerOpened(Object... args) {
        log("reportSftpConnectionPickerOpened", args);
    }

    public void reportTrialExpiredScreenShown(Object... args) {
        log("reportTrialExpiredScreenShown", args);
    }

    public void sendCreateAccountOpened(Object... args) {
        log("sendCreateAccountOpened", args);
    }

    public void sendCreateTeamOpened(Object... args) {
        log("sendCreateTeamOpened", args);
    }

    public void sendGroupPickerOpened(Object... args) {
        log("sendGroupPickerOpened", args);
    }

    public void sendInviteMembersOpened(Object... args) {
        log("sendInviteMembersOpened", args);
    }

    public void sendSuccessScreenOpened(Object... args) {
        log("sendSuccessScreenOpened", args);
    }

    public void sendWizardOpened(Object... args) {
        log("sendWizardOpened", args);
    }

    public void sendWizardSource(Object... args) {
        log("sendWizardSource", args);
    }

    public void showProTrialSuccessfulReviewScreenOpened(Object... args) {
        log("showProTrialSuccessfulReviewScreenOpened", args);
    }

    public void trackBuyNowClicked(Object... args) {
        log("trackBuyNowClicked", args);
    }

    public void trackCheckoutUrlObtained(Object... args) {
        log("trackCheckoutUrlObtained", args);
    }

    public void trackCheckoutUrlValid(Object... args) {
        log("trackCheckoutUrlValid", args);
    }

    public void trackChoosePlanScreenShown(Object... args) {
        log("trackChoosePlanScreenShown", args);
    }

    public void trackColorSchemeChanged(Object... args) {
        log("trackColorSchemeChanged", args);
    }

    public void trackComment(Object... args) {
        log("trackComment", args);
    }

    public void trackContactUsClicked(Object... args) {
        log("trackContactUsClicked", args);
    }

    public void saveCredentials(Object... args) {
        log("saveCredentials", args);
    }

    public void clearPendingSetup(Object... args) {
        log("clearPendingSetup", args);
    }

    public void trackEnterpriseSignIn(Object... args) {
        log("trackEnterpriseSignIn", args);
    }

    public void trackKeysGenerated(Object... args) {
        log("trackKeysGenerated", args);
    }

    public void trackContinueWithoutAccount(Object... args) {
        log("trackContinueWithoutAccount", args);
    }

    public void trackCopyCodeClicked(Object... args) {
        log("trackCopyCodeClicked", args);
    }

    public void trackCopyCodeScreenShown(Object... args) {
        log("trackCopyCodeScreenShown", args);
    }

    public void trackCopyDownloadLinkClicked(Object... args) {
        log("trackCopyDownloadLinkClicked", args);
    }

    public void trackDeactivateClicked(Object... args) {
        log("trackDeactivateClicked", args);
    }

    public void trackDeactivateTeamButtonClick(Object... args) {
        log("trackDeactivateTeamButtonClick", args);
    }

    public void trackDefaultFlowStarted(Object... args) {
        log("trackDefaultFlowStarted", args);
    }

    public void trackDowngradeButtonClicked(Object... args) {
        log("trackDowngradeButtonClicked", args);
    }

    public void trackDowngradeClicked(Object... args) {
        log("trackDowngradeClicked", args);
    }

    public void trackFlowEnd(Object... args) {
        log("trackFlowEnd", args);
    }

    public void trackFlowStart(Object... args) {
        log("trackFlowStart", args);
    }

    public void trackFreeSetupChosen(Object... args) {
        log("trackFreeSetupChosen", args);
    }

    public void trackFreeSuccessScreenShown(Object... args) {
        log("trackFreeSuccessScreenShown", args);
    }

    public void trackGetLinkViaEmailClicked(Object... args) {
        log("trackGetLinkViaEmailClicked", args);
    }

    public void trackImportedInstances(Object... args) {
        log("trackImportedInstances", args);
    }

    public void trackInstallAuthyScreenShown(Object... args) {
        log("trackInstallAuthyScreenShown", args);
    }

    public void trackIxteLixExtended(Object... args) {
        log("trackIxteLixExtended", args);
    }

    public void trackKeyWatchStarted(Object... args) {
        log("trackKeyWatchStarted", args);
    }

    public void trackKeyWatchStopped(Object... args) {
        log("trackKeyWatchStopped", args);
    }

    public void trackKeychainUpdated(Object... args) {
        log("trackKeychainUpdated", args);
    }

    public void trackLoginWithPlan(Object... args) {
        log("trackLoginWithPlan", args);
    }

    public void trackMultiKeyEdited(Object... args) {
        log("trackMultiKeyEdited", args);
    }

    public void trackOnboardingComplete(Object... args) {
        log("trackOnboardingComplete", args);
    }

    public void trackPasswordFlowStep(Object... args) {
        log("trackPasswordFlowStep", args);
    }

    public void trackPickYourSetupFlowStarted(Object... args) {
        log("trackPickYourSetupFlowStarted", args);
    }

    public void trackPrimary(Object... args) {
        log("trackPrimary", args);
    }

    public void trackProPlanOverviewShown(Object... args) {
        log("trackProPlanOverviewShown", args);
    }

    public void trackPurchaseTeamOpened(Object... args) {
        log("trackPurchaseTeamOpened", args);
    }

    public void trackRequestTrialExtensionClick(Object... args) {
        log("trackRequestTrialExtensionClick", args);
    }

    public void trackRequestTrialExtensionClicked(Object... args) {
        log("trackRequestTrialExtensionClicked", args);
    }

    public void trackReset(Object... args) {
        log("trackReset", args);
    }

    public void trackS3BucketsTabOpened(Object... args) {
        log("trackS3BucketsTabOpened", args);
    }

    public void trackScreenShown(Object... args) {
        log("trackScreenShown", args);
    }

    public void trackScriptRun(Object... args) {
        log("trackScriptRun", args);
    }

    public void trackSecondary(Object... args) {
        log("trackSecondary", args);
    }

    public void trackSessionFinished(Object... args) {
        log("trackSessionFinished", args);
    }

    public void trackSessionStarted(Object... args) {
        log("trackSessionStarted", args);
    }

    public void trackSetupScreenShown(Object... args) {
        log("trackSetupScreenShown", args);
    }

    public void trackSignUpSetupChosen(Object... args) {
        log("trackSignUpSetupChosen", args);
    }

    public void trackSnippetExecuted(Object... args) {
        log("trackSnippetExecuted", args);
    }

    public void trackSnippetVariableSetupOpened(Object... args) {
        log("trackSnippetVariableSetupOpened", args);
    }

    public void trackSshKeyCreated(Object... args) {
        log("trackSshKeyCreated", args);
    }

    public void trackTrialDaysLoaded(Object... args) {
        log("trackTrialDaysLoaded", args);
    }

    public void saveTrialDays(Object... args) {
        log("saveTrialDays", args);
    }

    public void trackTrialExtensionPromotionShown(Object... args) {
        log("trackTrialExtensionPromotionShown", args);
    }

    public void trackUsernameShown(Object... args) {
        log("trackUsernameShown", args);
    }

    public void startWelcomeScreenTracking(Object... args) {
        log("startWelcomeScreenTracking", args);
    }

    public void trackWelcomeSlide(Object... args) {
        log("trackWelcomeSlide", args);
    }

    public void trackWhyCreateAccount(Object... args) {
        log("trackWhyCreateAccount", args);
    }

    public void trackYesNoAnswer(Object... args) {
        log("trackYesNoAnswer", args);
    }

    public void startSession(Object... args) {
        log("startSession", args);
    }

    public void pauseSession(Object... args) {
        log("pauseSession", args);
    }

    public void resumeSession(Object... args) {
        log("resumeSession", args);
    }

    public void endSession(Object... args) {
        log("endSession", args);
    }

    public void trackPersonalAccountScreen(Object... args) {
        log("trackPersonalAccountScreen", args);
    }

    public void trackTeamAccountScreen(Object... args) {
        log("trackTeamAccountScreen", args);
    }

    public void myDetails(Object... args) {
        log("myDetails", args);
    }

    public void onSecureSyncSetupContinued(Object... args) {
        log("onSecureSyncSetupContinued", args);
    }

    public void trackSyncCompleted(Object... args) {
        log("trackSyncCompleted", args);
    }

    /** The names the sign-in events carry for a sign-in type, a sign-up mode and an event: the values themselves. */
    public String getAuthType(int type) {
        return String.valueOf(type);
    }

    public String getAuthTypeName(int type) {
        return String.valueOf(type);
    }

    public String getSignUpModeName(int mode) {
        return String.valueOf(mode);
    }

    public String createEvent(int id) {
        return String.valueOf(id);
    }

    public void setUserData(Object... args) {
        log("setUserData", args);
    }
}
