/*
 * Holds typed references to 44 child views of the user_info_fragment layout plus its LinearLayout
 * root, so screen code can reach each one directly instead of searching by id. inflate builds the
 * tree from that layout and passes it to bind; bind may also be given a tree that is already
 * inflated. bind looks every view up by id in a fixed sequence. It stops at the first id that is
 * not found and throws, so a returned instance never has a null field. Nothing is cached: each
 * bind call repeats all 44 lookups on the tree it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.server.auditor.ssh.client.R;

public final class UserInfoBinding {
  /**
   * Private; callers reach it through getRoot. bind assumes that the tree's root is a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields below match the constructor parameters one for one. None is reassigned after
   * construction, though the views they point to stay mutable.
   */
  @NonNull
  public final TextView activeDevicesButton;

  @NonNull
  public final TextView buttonChangePassword;

  @NonNull
  public final TextView buttonChangeUsername;

  @NonNull
  public final TextView buttonLogout;

  /**
   * Typed as ConstraintLayout, so the view with this id in the layout must be that class or a
   * subclass; otherwise bind fails with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final ConstraintLayout buySubscriptionLayout;

  @NonNull
  public final TextView linkToAccount;

  /**
   * Must be a MaterialButton in the layout; a plain Button with this id would not satisfy the
   * assignment in bind.
   */
  @NonNull
  public final MaterialButton manageTeamPlanButton;

  @NonNull
  public final TextView managerOfTeamInfo;

  @NonNull
  public final ConstraintLayout managerUserLayout;

  @NonNull
  public final TextView monthlyPriceValueTitle;

  /**
   * A LinearLayout rather than a button widget; the field name does not set its type, the
   * declaration here does.
   */
  @NonNull
  public final LinearLayout monthlySubscriptionButton;

  /**
   * AppCompatTextView is narrower than the TextView used for most text fields, so a plain TextView
   * with this id fails the cast in bind.
   */
  @NonNull
  public final AppCompatTextView premiumTitle;

  @NonNull
  public final ProgressBar progressBarIxteLixSubscription;

  @NonNull
  public final TextView reloadButton;

  @NonNull
  public final TextView restoreSubscription;

  @NonNull
  public final TextView saveTitle;

  /**
   * A ScrollView, so the layout must declare this id on a ScrollView or one of its subclasses.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subscribeNowTitle;

  /**
   * The four subscription guides are each typed as Guideline, and the layout must use that class
   * for each of their ids.
   */
  @NonNull
  public final Guideline subscriptionBottomGuide;

  /**
   * Typed as plain View, so any widget class with this id is accepted; only a missing id makes
   * bind fail here.
   */
  @NonNull
  public final View subscriptionDivider;

  @NonNull
  public final Guideline subscriptionEndGuide;

  @NonNull
  public final ConstraintLayout subscriptionInfoLayout;

  @NonNull
  public final ProgressBar subscriptionProgressBar;

  @NonNull
  public final Guideline subscriptionStartGuide;

  @NonNull
  public final Guideline subscriptionTopGuide;

  @NonNull
  public final LinearLayout syncNowLayout;

  @NonNull
  public final TextView syncNowTextView;

  @NonNull
  public final TextView syncNowView;

  @NonNull
  public final TextView syncTimeTextView;

  @NonNull
  public final TextView teamSubscriptionManageLink;

  @NonNull
  public final TextView teamSubscriptionRenewalInfoTitle;

  /**
   * Requires a MaterialTextView, which is narrower than TextView, so the layout must use that
   * class for this id.
   */
  @NonNull
  public final MaterialTextView ixteLixBillingInfo;

  @NonNull
  public final ConstraintLayout ixteLixInfoLayout;

  @NonNull
  public final ConstraintLayout ixteLixManageBillingLayout;

  @NonNull
  public final TextView ixteLixSubscriptionRenewalInfoTitle;

  @NonNull
  public final AppCompatTextView ixteLixTitle;

  @NonNull
  public final AppCompatTextView textViewSyncTitle;

  @NonNull
  public final TextView textViewToday;

  @NonNull
  public final LinearLayout user2faLayoutItem;

  @NonNull
  public final TextView user2faStatus;

  @NonNull
  public final TextView verifyEmail;

  @NonNull
  public final LinearLayout verifyEmailLayout;

  @NonNull
  public final TextView yearlyPriceValueTitle;

  @NonNull
  public final LinearLayout yearlySubscriptionButton;

  /**
   * Private, and bind is its only caller. It takes 45 arguments in field order, so adding a view
   * means changing the field list, this signature, the assignments and the call in bind together.
   */
  private UserInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView activeDevicesButton,
      @NonNull TextView buttonChangePassword, @NonNull TextView buttonChangeUsername,
      @NonNull TextView buttonLogout, @NonNull ConstraintLayout buySubscriptionLayout,
      @NonNull TextView linkToAccount, @NonNull MaterialButton manageTeamPlanButton,
      @NonNull TextView managerOfTeamInfo, @NonNull ConstraintLayout managerUserLayout,
      @NonNull TextView monthlyPriceValueTitle, @NonNull LinearLayout monthlySubscriptionButton,
      @NonNull AppCompatTextView premiumTitle,
      @NonNull ProgressBar progressBarIxteLixSubscription, @NonNull TextView reloadButton,
      @NonNull TextView restoreSubscription, @NonNull TextView saveTitle,
      @NonNull ScrollView scrollView, @NonNull TextView subscribeNowTitle,
      @NonNull Guideline subscriptionBottomGuide, @NonNull View subscriptionDivider,
      @NonNull Guideline subscriptionEndGuide,
      @NonNull ConstraintLayout subscriptionInfoLayout, @NonNull ProgressBar subscriptionProgressBar,
      @NonNull Guideline subscriptionStartGuide, @NonNull Guideline subscriptionTopGuide,
      @NonNull LinearLayout syncNowLayout, @NonNull TextView syncNowTextView,
      @NonNull TextView syncNowView, @NonNull TextView syncTimeTextView,
      @NonNull TextView teamSubscriptionManageLink,
      @NonNull TextView teamSubscriptionRenewalInfoTitle,
      @NonNull MaterialTextView ixteLixBillingInfo,
      @NonNull ConstraintLayout ixteLixInfoLayout,
      @NonNull ConstraintLayout ixteLixManageBillingLayout,
      @NonNull TextView ixteLixSubscriptionRenewalInfoTitle,
      @NonNull AppCompatTextView ixteLixTitle, @NonNull AppCompatTextView textViewSyncTitle,
      @NonNull TextView textViewToday, @NonNull LinearLayout user2faLayoutItem,
      @NonNull TextView user2faStatus, @NonNull TextView verifyEmail,
      @NonNull LinearLayout verifyEmailLayout, @NonNull TextView yearlyPriceValueTitle,
      @NonNull LinearLayout yearlySubscriptionButton) {
    // Stores each argument as given with no further checks, because bind has already ruled out
    // nulls.
    this.rootView = rootView;
    this.activeDevicesButton = activeDevicesButton;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonChangeUsername = buttonChangeUsername;
    this.buttonLogout = buttonLogout;
    this.buySubscriptionLayout = buySubscriptionLayout;
    this.linkToAccount = linkToAccount;
    this.manageTeamPlanButton = manageTeamPlanButton;
    this.managerOfTeamInfo = managerOfTeamInfo;
    this.managerUserLayout = managerUserLayout;
    this.monthlyPriceValueTitle = monthlyPriceValueTitle;
    this.monthlySubscriptionButton = monthlySubscriptionButton;
    this.premiumTitle = premiumTitle;
    this.progressBarIxteLixSubscription = progressBarIxteLixSubscription;
    this.reloadButton = reloadButton;
    this.restoreSubscription = restoreSubscription;
    this.saveTitle = saveTitle;
    this.scrollView = scrollView;
    this.subscribeNowTitle = subscribeNowTitle;
    this.subscriptionBottomGuide = subscriptionBottomGuide;
    this.subscriptionDivider = subscriptionDivider;
    this.subscriptionEndGuide = subscriptionEndGuide;
    this.subscriptionInfoLayout = subscriptionInfoLayout;
    this.subscriptionProgressBar = subscriptionProgressBar;
    this.subscriptionStartGuide = subscriptionStartGuide;
    this.subscriptionTopGuide = subscriptionTopGuide;
    this.syncNowLayout = syncNowLayout;
    this.syncNowTextView = syncNowTextView;
    this.syncNowView = syncNowView;
    this.syncTimeTextView = syncTimeTextView;
    this.teamSubscriptionManageLink = teamSubscriptionManageLink;
    this.teamSubscriptionRenewalInfoTitle = teamSubscriptionRenewalInfoTitle;
    this.ixteLixBillingInfo = ixteLixBillingInfo;
    this.ixteLixInfoLayout = ixteLixInfoLayout;
    this.ixteLixManageBillingLayout = ixteLixManageBillingLayout;
    this.ixteLixSubscriptionRenewalInfoTitle = ixteLixSubscriptionRenewalInfoTitle;
    this.ixteLixTitle = ixteLixTitle;
    this.textViewSyncTitle = textViewSyncTitle;
    this.textViewToday = textViewToday;
    this.user2faLayoutItem = user2faLayoutItem;
    this.user2faStatus = user2faStatus;
    this.verifyEmail = verifyEmail;
    this.verifyEmailLayout = verifyEmailLayout;
    this.yearlyPriceValueTitle = yearlyPriceValueTitle;
    this.yearlySubscriptionButton = yearlySubscriptionButton;
  }

  /**
   * Returns the same LinearLayout that bind was given, the root under which all 44 child views
   * were found.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params still apply; when attachToParent is
    // true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.user_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can name the
    // missing view.
    int id;
    // Each break jumps past the return to the throw below; the block cannot finish normally
    // because it ends in a return.
    missingId: {
      id = R.id.active_devices_button;
      // findChildViewById is generic, so each local's declared type sets the cast: a view with
      // this id but of another class throws ClassCastException at this assignment rather than
      // yielding null.
      TextView activeDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (activeDevicesButton == null) {
        break missingId;
      }

      // Several ids here are camelCase, such as buttonChangePassword, syncTimeTextView and
      // verifyEmail, while most use underscores; search the layout for each id exactly as written
      // in these lookups.
      id = R.id.buttonChangePassword;
      TextView buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.buttonChangeUsername;
      TextView buttonChangeUsername = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeUsername == null) {
        break missingId;
      }

      id = R.id.buttonLogout;
      TextView buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.buy_subscription_layout;
      ConstraintLayout buySubscriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (buySubscriptionLayout == null) {
        break missingId;
      }

      id = R.id.link_to_account;
      TextView linkToAccount = ViewBindings.findChildViewById(rootView, id);
      if (linkToAccount == null) {
        break missingId;
      }

      id = R.id.manage_team_plan_button;
      MaterialButton manageTeamPlanButton = ViewBindings.findChildViewById(rootView, id);
      if (manageTeamPlanButton == null) {
        break missingId;
      }

      id = R.id.manager_of_team_info;
      TextView managerOfTeamInfo = ViewBindings.findChildViewById(rootView, id);
      if (managerOfTeamInfo == null) {
        break missingId;
      }

      id = R.id.manager_user_layout;
      ConstraintLayout managerUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (managerUserLayout == null) {
        break missingId;
      }

      id = R.id.monthly_price_value_title;
      TextView monthlyPriceValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceValueTitle == null) {
        break missingId;
      }

      id = R.id.monthly_subscription_button;
      LinearLayout monthlySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (monthlySubscriptionButton == null) {
        break missingId;
      }

      id = R.id.premium_title;
      // This lookup needs an AppCompatTextView, so a plain TextView with the premium_title id
      // stops bind with ClassCastException.
      AppCompatTextView premiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar_team_trial_subscription;
      // ProgressBar is the declared type here and for subscription_progress_bar, so both ids must
      // sit on ProgressBar instances.
      ProgressBar progressBarIxteLixSubscription = ViewBindings.findChildViewById(rootView, id);
      if (progressBarIxteLixSubscription == null) {
        break missingId;
      }

      id = R.id.reload_button;
      TextView reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.restore_subscription;
      TextView restoreSubscription = ViewBindings.findChildViewById(rootView, id);
      if (restoreSubscription == null) {
        break missingId;
      }

      id = R.id.save_title;
      TextView saveTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subscribe_now_title;
      TextView subscribeNowTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscribeNowTitle == null) {
        break missingId;
      }

      id = R.id.subscription_bottom_guide;
      Guideline subscriptionBottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomGuide == null) {
        break missingId;
      }

      id = R.id.subscription_divider;
      // Unlike its neighbours, this lookup accepts any View subclass, so only a missing id can
      // fail it.
      View subscriptionDivider = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDivider == null) {
        break missingId;
      }

      id = R.id.subscription_end_guide;
      Guideline subscriptionEndGuide = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionEndGuide == null) {
        break missingId;
      }

      id = R.id.subscription_info_layout;
      ConstraintLayout subscriptionInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoLayout == null) {
        break missingId;
      }

      id = R.id.subscription_progress_bar;
      ProgressBar subscriptionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionProgressBar == null) {
        break missingId;
      }

      id = R.id.subscription_start_guide;
      Guideline subscriptionStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStartGuide == null) {
        break missingId;
      }

      id = R.id.subscription_top_guide;
      Guideline subscriptionTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTopGuide == null) {
        break missingId;
      }

      id = R.id.sync_now_layout;
      LinearLayout syncNowLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncNowLayout == null) {
        break missingId;
      }

      id = R.id.sync_now_text_view;
      TextView syncNowTextView = ViewBindings.findChildViewById(rootView, id);
      if (syncNowTextView == null) {
        break missingId;
      }

      id = R.id.sync_now_view;
      TextView syncNowView = ViewBindings.findChildViewById(rootView, id);
      if (syncNowView == null) {
        break missingId;
      }

      id = R.id.syncTimeTextView;
      TextView syncTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (syncTimeTextView == null) {
        break missingId;
      }

      id = R.id.team_subscription_manage_link;
      TextView teamSubscriptionManageLink = ViewBindings.findChildViewById(rootView, id);
      if (teamSubscriptionManageLink == null) {
        break missingId;
      }

      id = R.id.team_subscription_renewal_info_title;
      TextView teamSubscriptionRenewalInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (teamSubscriptionRenewalInfoTitle == null) {
        break missingId;
      }

      id = R.id.team_trial_billing_info;
      // The only lookup typed as MaterialTextView; it is checked like the others, and the cast
      // applies only once a view is found.
      MaterialTextView ixteLixBillingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ixteLixBillingInfo == null) {
        break missingId;
      }

      id = R.id.team_trial_info_layout;
      ConstraintLayout ixteLixInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (ixteLixInfoLayout == null) {
        break missingId;
      }

      id = R.id.team_trial_manage_billing_layout;
      ConstraintLayout ixteLixManageBillingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ixteLixManageBillingLayout == null) {
        break missingId;
      }

      id = R.id.team_trial_subscription_renewal_info_title;
      TextView ixteLixSubscriptionRenewalInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ixteLixSubscriptionRenewalInfoTitle == null) {
        break missingId;
      }

      id = R.id.team_trial_title;
      AppCompatTextView ixteLixTitle = ViewBindings.findChildViewById(rootView, id);
      if (ixteLixTitle == null) {
        break missingId;
      }

      id = R.id.textViewSyncTitle;
      AppCompatTextView textViewSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSyncTitle == null) {
        break missingId;
      }

      id = R.id.textViewToday;
      TextView textViewToday = ViewBindings.findChildViewById(rootView, id);
      if (textViewToday == null) {
        break missingId;
      }

      // The id user_2fa_layout_item becomes the field user2faLayoutItem: the underscores are
      // dropped and the following letters are capitalized.
      id = R.id.user_2fa_layout_item;
      LinearLayout user2faLayoutItem = ViewBindings.findChildViewById(rootView, id);
      if (user2faLayoutItem == null) {
        break missingId;
      }

      id = R.id.user_2fa_status;
      TextView user2faStatus = ViewBindings.findChildViewById(rootView, id);
      if (user2faStatus == null) {
        break missingId;
      }

      id = R.id.verifyEmail;
      TextView verifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmail == null) {
        break missingId;
      }

      id = R.id.verifyEmailLayout;
      LinearLayout verifyEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailLayout == null) {
        break missingId;
      }

      id = R.id.yearly_price_value_title;
      TextView yearlyPriceValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceValueTitle == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 44 required views exist under rootView.
      id = R.id.yearly_subscription_button;
      LinearLayout yearlySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (yearlySubscriptionButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has succeeded, so a root of
      // another type is reported only when all children are present. The arguments follow the
      // constructor's order, and swapping two of the same type would not be caught by the
      // compiler.
      return new UserInfoBinding((LinearLayout) rootView, activeDevicesButton, buttonChangePassword,
          buttonChangeUsername, buttonLogout, buySubscriptionLayout, linkToAccount,
          manageTeamPlanButton, managerOfTeamInfo, managerUserLayout, monthlyPriceValueTitle,
          monthlySubscriptionButton, premiumTitle, progressBarIxteLixSubscription, reloadButton,
          restoreSubscription, saveTitle, scrollView, subscribeNowTitle, subscriptionBottomGuide,
          subscriptionDivider, subscriptionEndGuide, subscriptionInfoLayout,
          subscriptionProgressBar, subscriptionStartGuide, subscriptionTopGuide, syncNowLayout,
          syncNowTextView, syncNowView, syncTimeTextView, teamSubscriptionManageLink,
          teamSubscriptionRenewalInfoTitle, ixteLixBillingInfo, ixteLixInfoLayout,
          ixteLixManageBillingLayout, ixteLixSubscriptionRenewalInfoTitle, ixteLixTitle,
          textViewSyncTitle, textViewToday, user2faLayoutItem, user2faStatus, verifyEmail,
          verifyEmailLayout, yearlyPriceValueTitle, yearlySubscriptionButton);
    }
    // Example: if every view through verifyEmailLayout is found but yearly_price_value_title is
    // absent, id still holds that value. The message then ends with its full resource name, and
    // yearly_subscription_button is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
