/*
 * Shows a promo screen that sends the user either to create an account or to buy a monthly or
 * yearly subscription, depending on the account state. onCreate finds the views and asks
 * OnboardingStepLoader for the step matching lastRequestCode, which comes back through
 * onStepLoaded. For logged-in users it then observes the account LiveData to choose between the
 * two layouts, and finally creates BillingHelper, whose price callback fills the plan buttons.
 * Purchases and restores go through BillingHelper. A restored subscription event, an active
 * premium account, or certain results from LoginActivity close the screen, some after writing a
 * stored flag.
 */
package com.server.auditor.ssh.client.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.models.LoggedOutAccountState;
import com.server.auditor.ssh.client.models.PremiumAccount;
import com.server.auditor.ssh.client.models.PremiumTrialAccount;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

import app.data.OnboardingScreenProvider;

import navargs.PurchaseProPlanOverviewArgs;

import app.interactor.AccountInteractor;
import app.interactor.UserAccountInteractor;

import app.util.Snackbars;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import auth.navigation.RegistrationFragmentArgs;

import org.greenrobot.eventbus.Subscribe;

import billing.BillingHelper;
import billing.BillingListener;

import logging.CrashReporter;

import startup.OnboardingStepLoader;

import onboardingmodels.OnboardingScreen;


public class OnboardingActivity extends TransparentStatusBarActivity implements BillingHelper.PricesCallback, BillingListener, OnboardingStepLoader.OnboardingStepCallback {

    /**
     * Static, so it is shared by every instance. start writes it, and openRegistration and
     * setupFeatureInfo read it, so a later call to start with another code changes what any live
     * instance uses.
     */
    public static int lastRequestCode;

    private ConstraintLayout createAccountLayout;
    private ConstraintLayout subscribeLayout;

    private MaterialButton monthlyButton;
    private MaterialButton yearlyButton;
    private MaterialButton restoreButton;

    private TextView saveTitle;

    /**
     * Plan name that mapProductToPlan returns for every unlisted product id; restorePurchase
     * compares against it to choose restorePurchases over a new purchase.
     */
    private final String defaultPlan = "old";

    /**
     * Set only in onStepLoaded; openPlanOverview calls name() on it, so the step must have loaded
     * before the plan overview can open.
     */
    private analytics.AnalyticsConstants.ChoosePlanSource selectedFeature;

    private BillingHelper subscriptionManager;

    private FrameLayout featureInfoContainer;

    private final OnboardingStepLoader trialPromoHelper = new OnboardingStepLoader(this, new OnboardingScreenProvider());

    private final Observer<UserAccount> subscriptionObserver = this::handleSubscriptionState;

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires; every result is passed to handleLoginResult.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLoginResult);

    /**
     * Only a logged-in user has an account to query. The observer is attached before
     * refreshUserAccount so the refreshed value reaches handleSubscriptionState. Logged-out users
     * get the create-account layout at once.
     */
    private void loadSubscriptionState() {
        if (AppStorage.getInstance().isLoggedIn()) {
            final AccountInteractor interactor = new UserAccountInteractor(
                    AppStorage.getInstance().getInsensitiveKeyValueRepository(),
                    AppStorage.getInstance().getKeyValueStorage(),
                    AppStorage.getInstance(),
                    OnboardingActivity::doNothing
            );

            interactor.getAccountLiveData().observe(this, subscriptionObserver);
            interactor.refreshUserAccount();
        } else {
            showCreateAccountLayout();
        }
    }

    // No-op callback for the account interactor
    private static void doNothing() {
    }

    /**
     * Replaces the click listener that setupViews put on the same button, so from here a tap opens
     * registration without finishing this activity.
     */
    private void showCreateAccountLayout() {
        createAccountLayout.setVisibility(View.VISIBLE);
        subscribeLayout.setVisibility(View.GONE);
        final Button createAccountButton = findViewById(R.id.create_account_button);
        createAccountButton.setOnClickListener(this::onCreateAccountClick);
    }

    private void onCreateAccountClick(View view) {
        openRegistration();
    }

    private void setupViews() {
        featureInfoContainer = findViewById(R.id.onboarding_feature_info);
        final View featureInfoView = LayoutInflater.from(this).inflate(R.layout.onboarding_dark_fragment_feature_item, null, false);
        featureInfoContainer.addView(featureInfoView);
        // Also starts loading the feature step for lastRequestCode.
        setupFeatureInfo();
        final RelativeLayout fullFeaturesLayout = findViewById(R.id.full_features_layout);
        // Paid accounts open the feature list directly; others go to the plan overview flow, which
        // needs selectedFeature.
        if (AppStorage.getInstance().isPaidAccount()) {
            fullFeaturesLayout.setOnClickListener(OnboardingActivity::openFullFeatures);
        } else {
            fullFeaturesLayout.setOnClickListener(this::onFullFeaturesClick);
        }

        final Button createAccountButton = findViewById(R.id.create_account_button);
        createAccountButton.setOnClickListener(this::onCreateAccountButtonClick);
    }

    private static void openFullFeatures(View view) {
        TermiusPremiumFeaturesListActivity.Companion.start(view.getContext());
    }

    private void onFullFeaturesClick(View view) {
        openPlanOverview();
    }

    private void showSubscribeLayout() {
        createAccountLayout.setVisibility(View.GONE);
        subscribeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets RESULT_OK and finishes straight after launching, without waiting for the registration
     * result.
     */
    private void onCreateAccountButtonClick(View view) {
        openRegistration();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Trial, expired premium and logged-out accounts get the subscribe layout; active premium
     * closes the screen after logging an error; any other account type gets the create-account
     * layout.
     */
    private void handleSubscriptionState(final UserAccount account) {
        if (account instanceof PremiumTrialAccount) {
            showSubscribeLayout();
        } else if (account instanceof PremiumAccount) {

            final PremiumAccount premiumAccount = (PremiumAccount) account;
            // Days left are -1 once the period is over: a finished trial. Zero or more is treated
            // as active premium.
            final boolean isTrialFinished = premiumAccount.getDaysLeft() < 0;

            if (isTrialFinished) {
                showSubscribeLayout();
            } else {
                CrashReporter.INSTANCE.logError("It is not defined to show this screen for premium account.");
                finish(); // this activity is not supposed to work for premium users
            }

        } else if (account instanceof LoggedOutAccountState) {
            showSubscribeLayout();
        } else {
            showCreateAccountLayout();
        }
    }

    private void applyOrientationLock() {
        // Locks only when the portrait_only resource is true; otherwise the orientation is left as
        // requested by default.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The selected feature's enum name becomes the plan-overview argument, and
     * NavigationRouterActivity picks the flow from the purchasePlanOverviewFlow action.
     */
    private void openPlanOverview() {
        final String feature = selectedFeature.name();
        final PurchaseProPlanOverviewArgs.Builder builder = new PurchaseProPlanOverviewArgs.Builder(feature);
        final Bundle planOverviewArgs = builder.build().toBundle();
        final Intent intent = new Intent(this, NavigationRouterActivity.class);
        intent.setAction("purchasePlanOverviewFlow");
        intent.putExtras(planOverviewArgs);
        startActivity(intent);
    }

    /**
     * The static lastRequestCode becomes the feature type and a trial account is requested; the
     * outcome returns through loginLauncher.
     */
    private void openRegistration() {
        final RegistrationFragmentArgs.Builder builder = new RegistrationFragmentArgs.Builder();
        builder.setFeatureType(lastRequestCode);
        builder.setNeedTrialAccount(true);
        final Bundle registrationArgs = builder.build().toBundle();
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("registrationFlowAction");
        intent.putExtras(registrationArgs);
        loginLauncher.launch(intent);
    }

    /**
     * RESULT_OK stores the trial-gifted flag and then falls through to finish, like code 1. Code 2
     * marks the trial promo shown before finishing. Any other code, including RESULT_CANCELED,
     * leaves this screen open.
     */
    private void handleLoginResult(final int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                final SharedPreferences prefs = AppStorage.getInstance().getPreferences();
                prefs.edit().putBoolean("key_3.0.0v_trial_gifted", true).apply();
                // falls through
            case 1:
                finish();
                break;
            case 2:
                AppStorage.getInstance().setTrialPromoShown(true);
                finish();
                break;
        }
    }

    /**
     * Both buttons follow one rule, and nothing happens unless billing is connected. With no
     * active subscription and a known price for that plan, a purchase starts. With an active
     * subscription, a snackbar says so and the plan buttons give way to the restore button. No
     * active subscription and no price does nothing.
     */
    private void onSubscriptionButtonClick(View view) {
        final int id = view.getId();
        if (id == R.id.monthly_subscription_button) {
            if (subscriptionManager != null && subscriptionManager.isConnected()) {
                if (TextUtils.isEmpty(subscriptionManager.getActiveSubscription()) && !TextUtils.isEmpty(subscriptionManager.getProductPrice("monthly"))) {
                    subscriptionManager.purchase("monthly", analytics.AnalyticsConstants.ScreenSource.FEATURE_DESCRIPTION_SCREEN);
                } else if (!TextUtils.isEmpty(subscriptionManager.getActiveSubscription())) {
                    Snackbars.Companion.make(this, subscribeLayout, R.string.subscription_purchased_already, Toast.LENGTH_SHORT).show();
                    showRestoreButton();
                }
            }
        } else if (id == R.id.yearly_subscription_button) {
            if (subscriptionManager != null && subscriptionManager.isConnected()) {
                if (TextUtils.isEmpty(subscriptionManager.getActiveSubscription()) && !TextUtils.isEmpty(subscriptionManager.getProductPrice("yearly"))) {
                    subscriptionManager.purchase("yearly", analytics.AnalyticsConstants.ScreenSource.FEATURE_DESCRIPTION_SCREEN);
                } else if (!TextUtils.isEmpty(subscriptionManager.getActiveSubscription())) {
                    Snackbars.Companion.make(this, subscribeLayout, R.string.subscription_purchased_already, Toast.LENGTH_SHORT).show();
                    showRestoreButton();
                }
            }
        }
    }

    private void onLoginResult(ActivityResult result) {
        handleLoginResult(result.getResultCode());
    }

    /**
     * A null or empty action leaves the intent action unset. The request code is stored before
     * starting, so the new instance reads it in onCreate.
     */
    public static void start(Activity activity, String action, int requestCode) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        lastRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode) {
        start(activity, null, requestCode);
    }

    private void showRestoreButton() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // when the restore button appears.
        monthlyButton.setVisibility(View.INVISIBLE);
        yearlyButton.setVisibility(View.INVISIBLE);
        saveTitle.setVisibility(View.INVISIBLE);
        restoreButton.setVisibility(View.VISIBLE);

        restoreButton.setOnClickListener(this::onRestoreClick);
    }

    private void onRestoreClick(View view) {
        restorePurchase();
    }

    /**
     * Needs both an active subscription id and a last product id, otherwise a no-subscription
     * snackbar shows. Example: last product monthly_v5_9.99 maps to monthly and starts a monthly
     * purchase, while an unlisted id maps to old and calls restorePurchases.
     */
    private void restorePurchase() {
        if (subscriptionManager != null && subscriptionManager.isConnected()) {

            final String productId = subscriptionManager.getActiveSubscription();
            final String plan = subscriptionManager.getLastProductId();

            final String mappedPlanIfPresented = TextUtils.isEmpty(plan) ? null : mapProductToPlan(plan);

            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(plan) || mappedPlanIfPresented == null) {
                Snackbars.Companion.make(this, subscribeLayout, R.string.no_subscription_found_snackbar, Toast.LENGTH_SHORT).show();
            } else {
                if (mappedPlanIfPresented.equals(defaultPlan)) {
                    subscriptionManager.restorePurchases();
                } else {
                    subscriptionManager.purchase(mappedPlanIfPresented, analytics.AnalyticsConstants.ScreenSource.FEATURE_DESCRIPTION_SCREEN);
                }
            }
        }
    }

    /**
     * Exact string match only; every other id, including any new product id, falls to defaultPlan.
     */
    private String mapProductToPlan(String productId) {
        switch (productId) {
            case "annual_v5_99.00":
                return "yearly";
            case "monthly_v5_9.99":
                return "monthly";
            default:
                return defaultPlan;
        }
    }

    private void setupFeatureInfo() {
        final ImageView rightArrowIcon = findViewById(R.id.right_arrow_icon);
        final int themeMode = AppStorage.getInstance().getAppThemeMode();
        // Theme mode 0 gets the blue arrow; other modes keep the icon from the layout.
        if (themeMode == 0) {
            rightArrowIcon.setImageResource(R.drawable.ic_right_arrow_premium_feature_list_blue);
        }
        // The loaded step is delivered to onStepLoaded, which fills the title, description and
        // image and sets selectedFeature.
        trialPromoHelper.loadStep(lastRequestCode);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar may be absent from the layout. The action bar settings below still apply
        // whenever one exists: a close icon in place of the up arrow and no title.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor));
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.close_white);
            actionBar.setTitle(null);
        }
    }

    private void initBillingManager() {
        subscriptionManager = new BillingHelper(this);
        subscriptionManager.setPricesCallback(this);

        // If billing is already connected, prices are shown now; otherwise updatePrices runs only
        // when it is called through the PricesCallback set above.
        if (subscriptionManager.isConnected()) {
            updatePrices();
        }
    }

    @Override
    public void updatePrices() {
        // Labels are written only when a yearly price exists. The click listeners below are
        // attached either way, and the click handler checks each plan's price again.
        if (subscriptionManager != null && !TextUtils.isEmpty(subscriptionManager.getProductPrice("yearly"))) {

            final String monthlyPrice = subscriptionManager.getFormattedPrice("monthly");
            final String annualPrice = subscriptionManager.getFormattedPrice("yearly");

            final String saveText = subscriptionManager.getDiscountText(monthlyPrice, annualPrice);

            saveTitle.setText(saveText);

            final String perMonth = getString(R.string.premium_price_plan_button_per_month);
            final String perYear = getString(R.string.premium_price_plan_button_per_year);

            final SpannableStringBuilder monthlyLabel = new SpannableStringBuilder();
            monthlyLabel.append(monthlyPrice).append("\n");
            // Example: a monthlyPrice of $9.99 has length 5, so characters 0 to 5 get 16dp. The
            // second span runs from 5 to the end and covers the newline plus the per-month text at
            // 12dp.
            monthlyLabel.setSpan(new AbsoluteSizeSpan(16, true), 0, monthlyPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            monthlyLabel.append(perMonth);
            monthlyLabel.setSpan(new AbsoluteSizeSpan(12, true), monthlyPrice.length(), monthlyLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            monthlyButton.setText(monthlyLabel, TextView.BufferType.SPANNABLE);

            final SpannableStringBuilder annualLabel = new SpannableStringBuilder();
            annualLabel.append(annualPrice).append("\n");
            annualLabel.setSpan(new AbsoluteSizeSpan(16, true), 0, annualPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            annualLabel.append(perYear);
            annualLabel.setSpan(new AbsoluteSizeSpan(12, true), annualPrice.length(), annualLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            yearlyButton.setText(annualLabel, TextView.BufferType.SPANNABLE);
        }

        yearlyButton.setOnClickListener(this::onSubscriptionButtonClick);
        monthlyButton.setOnClickListener(this::onSubscriptionButtonClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to BillingHelper only while it is connected; otherwise only the
        // superclass sees them.
        if (subscriptionManager != null && subscriptionManager.isConnected()) {
            subscriptionManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, so the layout is inflated for the locked orientation.
        applyOrientationLock();
        setContentView(R.layout.activity_onboarding);
        setupToolbar();
        final ImageView bottomImage = findViewById(R.id.bottom_center_image);
        final ImageView bottomImageIcon = findViewById(R.id.bottom_center_image_icon);
        final int themeMode = AppStorage.getInstance().getAppThemeMode();
        // Theme mode 0 uses the _dark drawables for both bottom images; every other mode uses the
        // plain ones.
        if (themeMode == 0) {
            bottomImage.setImageResource(R.drawable.ic_updated_devices_dark);
            bottomImageIcon.setImageResource(R.drawable.ic_updated_devices_dark);
        } else {
            bottomImage.setImageResource(R.drawable.ic_updated_devices);
            bottomImageIcon.setImageResource(R.drawable.ic_updated_devices);
        }

        createAccountLayout = findViewById(R.id.dark_create_account_layout);
        subscribeLayout = findViewById(R.id.dark_subscribe_layout);

        monthlyButton = findViewById(R.id.monthly_subscription_button);
        yearlyButton = findViewById(R.id.yearly_subscription_button);
        restoreButton = findViewById(R.id.restore_subscription_button);

        saveTitle = findViewById(R.id.save_title);

        // Order matters. The views must be found before setupViews and loadSubscriptionState touch
        // them, and subscriptionManager must exist before onStart adds the listener.
        setupViews();
        loadSubscriptionState();
        initBillingManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so billing events reach this activity only while it is
        // started.
        subscriptionManager.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        subscriptionManager.removeListener(this);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionRestoredEvent event) {
        // Marks the trial promo as shown in the insensitive preferences, then reports RESULT_OK to
        // the caller and closes.
        final SharedPreferences prefs = AppStorage.getInstance().getInsensitiveKeyValueRepository();
        prefs.edit().putBoolean("IS_TRIAL_PROMO_SHOWED", true).apply();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar close icon acts exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onStepLoaded(OnboardingScreen screen) {
        final TextView title = findViewById(R.id.onboarding_title);
        final TextView description = findViewById(R.id.onboarding_description);
        final SimpleDraweeView image = findViewById(R.id.onboarding_image);
        final String titleString = getString(screen.getTitleRes());
        final String descriptionString = getString(screen.getDescriptionRes());

        title.setText(titleString);
        description.setText(descriptionString);
        selectedFeature = screen.getPlanSource();
        // When the screen needs theme resolution, getImageRes is treated as a theme attribute and
        // resolved to a drawable id for the image's context; otherwise it is used as a drawable
        // directly.
        if (screen.needsThemeResolution()) {
            final int resolvedDrawable = ThemeUtils.getThemeAttrResourceId(image.getContext(), screen.getImageRes());
            image.setActualImageResource(resolvedDrawable);
        } else {
            image.setActualImageResource(screen.getImageRes());
        }
    }
}
