package survey;

/**
 * Steps of the rate-us survey that the in-app message router hands on: each answer of the user is
 * reported here, and the manager tells the router which sheet comes next.
 */
public interface RateUsManager {

    interface RateUsSheetFeedbackListener {
        void onFeedbackRequested();
    }

    interface RateUsSheetRatingListener {
        void onLater();

        void onRated();
    }

    interface TextFeedbackDoneListener {
        void onDone();
    }

    interface TextFeedbackDismissListener {
        void onDismissed();
    }

    interface AskLeaveReviewListener {
        void onGooglePlay();

        void onG2();
    }

    interface AskLeaveReviewDeclineListener {
        void onDeclined();
    }

    void onRateUsCanceled();

    void onRateUsFeedbackRequested(RateUsSheetFeedbackListener listener);

    void onRateUsRated(int rating, RateUsSheetRatingListener listener);

    void onTextFeedbackCanceled(int rating);

    void onTextFeedbackSent(int rating, String message, TextFeedbackDoneListener listener);

    void onTextFeedbackDismissed(int rating, TextFeedbackDismissListener listener);

    void onLeaveReviewCanceled(int rating);

    void onLeaveReviewConfirmed(int rating, AskLeaveReviewListener listener);

    void onLeaveReviewDeclined(int rating, AskLeaveReviewDeclineListener listener);

    /** Runs showRateUs when the survey is due on this start. */
    void showRateUsIfNeeded(Runnable showRateUs);
}
