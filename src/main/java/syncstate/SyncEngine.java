/*
 * Answers the rate-us sheet's callbacks and decides when to offer it. Each step records a rating,
 * a comment or a reset with the action tracker, and the rating, comment and review answers are
 * also queued for the cloud API on one background thread. Three app-version strings in the shared
 * preferences drive the gating. showRateUsIfNeeded compares the current version with the reviewed,
 * offered and seen versions. onRateUsRated reads the reviewed version, and onLeaveReviewConfirmed
 * writes it.
 */
package syncstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;

import app.data.ActionTracker;
import app.data.AppVersionProvider;
import app.data.Clock;
import survey.RateUsManager;

import app.data.RequestCustomerSurveyInitializationRepository;
import app.data.SendCustomerSurveyDataApiRepository;
import app.survey.RequestCustomerSurveyInitializationInteractor;
import app.survey.SendCustomerSurveyDataInteractor;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.synchronization.api.models.user.CustomerSurveyAction;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlinx.coroutines.Dispatchers;

/**
 * Decides on prompts after sync results (app version, time and tracked actions): the rate-us
 * survey steps. Ratings 1-3 (primary) lead to the text feedback, 4-5 (secondary) to the review
 * request, unless a review was already left on this app version.
 */
public final class SyncEngine implements RateUsManager {

    /** Also written by the settings' "rate it" item. */
    static final String REVIEWED_ON_VERSION = "customer_survey_reviewed_on_version";
    /** The app version rate-us was offered on at start, and the last version seen at start. */
    static final String OFFERED_ON_VERSION = "customer_survey_offered_on_version";
    static final String SEEN_VERSION = "customer_survey_seen_version";
    /**
     * Package probed by isPlayStoreInstalled; whether it is present picks the in-app review route
     * over the web page.
     */
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Clock clock;
    private final AppVersionProvider appVersionProvider;
    private final ActionTracker actionTracker;
    private final SyncDataRepository syncData;
    private final HelperEventSource eventSource;

    public SyncEngine(Clock clock, AppVersionProvider appVersionProvider, ActionTracker actionTracker, SyncDataRepository syncData, HelperEventSource eventSource) {
        this.clock = clock;
        this.appVersionProvider = appVersionProvider;
        this.actionTracker = actionTracker;
        this.syncData = syncData;
        this.eventSource = eventSource;
    }

    /** The survey's offer and answers go to the cloud API in the order they happened, off the main thread. */
    private final Executor surveyRequests = Executors.newSingleThreadExecutor(runnable -> {
        // Daemon, so a request still waiting in the queue does not keep the process alive at exit.
        Thread thread = new Thread(runnable, "customer-survey");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The answer time is taken here, on the caller's thread, so it marks when the user answered
     * rather than when the queued request ran; comment is null except for the text feedback.
     */
    private void sendSurveyAnswer(CustomerSurveyAction action, Integer rating, String comment) {
        Date answeredAt = new Date();
        // A new interactor and repository are built for each request, and the API key holder is
        // read when the task runs; the blocking call occupies the survey thread, so later requests
        // wait behind it.
        surveyRequests.execute(() -> new SendCustomerSurveyDataInteractor(new SendCustomerSurveyDataApiRepository(
                AppServices.instance.getApiKeyHolder(), Dispatchers.getIO()))
                .sendCustomerSurveyInteractionDataBlocking(action, rating, answeredAt, comment));
    }

    /**
     * Looked up from the app-wide storage on each call rather than cached in a field.
     */
    private SharedPreferences preferences() {
        return TermiusStorage.getInstance().getPreferences();
    }

    @Override
    public void onRateUsCanceled() {
        actionTracker.trackReset();
    }

    @Override
    public void onRateUsFeedbackRequested(RateUsSheetFeedbackListener listener) {
        listener.onFeedbackRequested();
    }

    @Override
    public void onRateUsRated(int rating, RateUsSheetRatingListener listener) {
        // The rating is tracked and sent before the reviewed-version check, so it is recorded
        // whichever way the sheet goes next.
        actionTracker.trackSecondary(rating);
        sendSurveyAnswer(CustomerSurveyAction.RATED, rating, null);
        String reviewedOn = preferences().getString(REVIEWED_ON_VERSION, null);
        // The current version is the receiver, so a missing stored value just compares unequal.
        // Example: reviewed on "5.2", current "5.2" → onLater; after an update to "5.3" → onRated.
        if (appVersionProvider.getAppVersion().equals(reviewedOn)) {
            listener.onLater();
        } else {
            listener.onRated();
        }
    }

    @Override
    public void onTextFeedbackCanceled(int rating) {
        // Cancel and dismiss of the text feedback both record only the rating as primary; neither
        // sends anything to the cloud API.
        actionTracker.trackPrimary(rating);
    }

    @Override
    public void onTextFeedbackSent(int rating, String message, TextFeedbackDoneListener listener) {
        actionTracker.trackComment(rating, message);
        sendSurveyAnswer(CustomerSurveyAction.COMMENTED, rating, message);
        listener.onDone();
    }

    @Override
    public void onTextFeedbackDismissed(int rating, TextFeedbackDismissListener listener) {
        actionTracker.trackPrimary(rating);
        listener.onDismissed();
    }

    @Override
    public void onLeaveReviewCanceled(int rating) {
        actionTracker.trackReset();
    }

    /**
     * The review goes to the store's in-app review where the store app is installed, else to the
     * review web page.
     */
    @Override
    public void onLeaveReviewConfirmed(int rating, AskLeaveReviewListener listener) {
        // Stored before the store is opened, so this version counts as reviewed even if the user
        // leaves the store without writing a review; apply() writes in the background.
        preferences().edit().putString(REVIEWED_ON_VERSION, appVersionProvider.getAppVersion()).apply();
        sendSurveyAnswer(CustomerSurveyAction.REVIEW_ACCEPTED, rating, null);
        if (isPlayStoreInstalled(TermiusApplication.getTermiusAppContext())) {
            listener.onGooglePlay();
        } else {
            listener.onG2();
        }
    }

    @Override
    public void onLeaveReviewDeclined(int rating, AskLeaveReviewDeclineListener listener) {
        // A decline resets the tracker like a cancel, but unlike a cancel it is also reported to
        // the cloud API.
        actionTracker.trackReset();
        sendSurveyAnswer(CustomerSurveyAction.REVIEW_DECLINED, rating, null);
        listener.onDeclined();
    }

    /**
     * Offered once per app version, from its second start on, and not on a version a review was
     * already left on.
     */
    @Override
    public void showRateUsIfNeeded(Runnable showRateUs) {
        String version = appVersionProvider.getAppVersion();
        SharedPreferences preferences = preferences();
        // A match on either stored version ends the check; the null defaults make absent keys
        // compare unequal.
        if (version.equals(preferences.getString(REVIEWED_ON_VERSION, null))
                || version.equals(preferences.getString(OFFERED_ON_VERSION, null))) {
            return;
        }
        // Example: the first call on "7.1" stores seen="7.1" and returns, the next call finds seen
        // equal and goes on to offer, and any later call stops at the offered check above.
        if (!version.equals(preferences.getString(SEEN_VERSION, null))) {
            preferences.edit().putString(SEEN_VERSION, version).apply();
            return;
        }
        // The offer is recorded before the sheet runs, so an unfinished sheet is not offered again
        // on this version; the initialization request joins the same queue ahead of any answer the
        // sheet sends.
        preferences.edit().putString(OFFERED_ON_VERSION, version).apply();
        surveyRequests.execute(() -> new RequestCustomerSurveyInitializationInteractor(new RequestCustomerSurveyInitializationRepository(
                AppServices.instance.getApiKeyHolder(), Dispatchers.getIO()))
                .requestCustomerSurveyInitializationBlocking());
        showRateUs.run();
    }

    private static boolean isPlayStoreInstalled(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is absent; a normal return
        // counts as installed.
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
