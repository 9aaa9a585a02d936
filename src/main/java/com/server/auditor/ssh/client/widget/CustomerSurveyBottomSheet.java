/*
 * Shows an in-app message as a bottom sheet with leave-review, no-thanks and close buttons, and
 * hands each tap to the Listener given to the constructor. The InAppMessageRouterViewModel is
 * taken from the host activity's store through the three producer classes, so the sheet shares
 * that instance with the activity. Once the view exists, onViewCreated wires the buttons and then
 * observes the view model's customer survey message list. The sheet dismisses itself when its own
 * message id no longer appears in that list. The dialog opens expanded, and on wide landscape
 * screens onResume caps its width.
 */
package com.server.auditor.ssh.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.InAppMessageModel;
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel;

import app.ui.binding.RateUsAskLeaveReviewBinding;

import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.util.ScreenMetrics;

public final class CustomerSurveyBottomSheet extends BottomSheetDialogFragment {

    /**
     * Singleton with no members of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Non-null only from onCreateView until onDestroyView; getBinding throws at any other time.
     */
    private RateUsAskLeaveReviewBinding binding;
    /**
     * Checked non-null in the constructor. It receives every user choice; the button handlers
     * never dismiss the sheet themselves.
     */
    private final Listener callback;
    /**
     * May be null. In that case the survey observer returns early and never dismisses the sheet.
     */
    private final InAppMessageModel message;
    /**
     * Resolved on the first getViewModel call, not in the constructor. The producers call
     * requireActivity, so that first access must happen while the fragment is attached.
     */
    private final Lazy viewModelLazy;

    /**
     * onPrimaryAction comes from the leave-review button. onSecondaryAction comes from both the
     * no-thanks and the close buttons, so a listener cannot tell those two apart. onCancelled
     * comes only from dialog cancellation.
     */
    public interface Listener {
        void onCancelled();

        void onPrimaryAction(CustomerSurveyBottomSheet sheet);

        void onSecondaryAction(CustomerSurveyBottomSheet sheet);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only the listener is null-checked. Building the lazy here does not touch the activity; the
     * producers run later, on first access.
     */
    public CustomerSurveyBottomSheet(InAppMessageModel inAppMessageModel, Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "callback");
        this.message = inAppMessageModel;
        this.callback = listener;
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new ActivityViewModelStoreProducer(this), new ActivityCreationExtrasProducer(null, this), new ActivityViewModelFactoryProducer(this));
    }

    /**
     * Throws IllegalStateException when called outside the view's lifetime, for example before
     * onCreateView has run.
     */
    private final RateUsAskLeaveReviewBinding getBinding() {
        RateUsAskLeaveReviewBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        throw new IllegalStateException();
    }

    /**
     * The first call creates or fetches the view model through the activity-scoped store, factory
     * and extras producers.
     */
    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) this.viewModelLazy.getValue();
    }

    /**
     * The observation is bound to the view lifecycle owner, so it ends when the view is destroyed.
     * LiveData also delivers its current value on activation, so a sheet whose message is already
     * gone is dismissed right after it appears.
     */
    private final void observeSurveyMessages() {
        LiveData customerSurveyInAppMessages = getViewModel().getCustomerSurveyInAppMessages();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Dismisses the sheet once its message is no longer among the pending survey messages.
        final class SurveyMessagesObserver extends Lambda implements Function1 {
            SurveyMessagesObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object messages) {
                invoke((List<InAppMessageModel>) messages);
                return Unit.INSTANCE;
            }

            public final void invoke(List<InAppMessageModel> list) {
                InAppMessageModel currentMessage;
                boolean matches;
                int stillPending;
                int matchCount;
                // With no message there is nothing to match, so the list is ignored.
                currentMessage = CustomerSurveyBottomSheet.this.message;
                if (currentMessage == null) {
                    return;
                }
                // A null list value from the LiveData makes this check throw instead of counting.
                Intrinsics.checkNotNullExpressionValue(list, "cesInAppMessages");
                boolean isCollection = list instanceof Collection;
                // A List is always a Collection, so this test only short-circuits an empty list,
                // which gives zero matches.
                if (!isCollection || !list.isEmpty()) {
                    int count = 0;
                    // Counts items whose id equals this sheet's message id, compared with ==. For
                    // example, ids [3, 7, 3] against message id 3 give a count of 2.
                    for (InAppMessageModel item : list) {
                        if (item.getId() == CustomerSurveyBottomSheet.this.message.getId()) {
                            matches = true;
                        } else {
                            matches = false;
                        }
                        // The increment happens only on a match. The negative check throws on int
                        // wrap-around rather than letting the count go below zero.
                        if (matches && (count = count + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                    matchCount = count;
                } else {
                    matchCount = 0;
                }
                // Any count above zero keeps the sheet open. For example, ids [5, 8] against id 3
                // give 0, and the sheet is dismissed.
                if (matchCount > 0) {
                    stillPending = 1;
                } else {
                    stillPending = 0;
                }
                if (stillPending == 0) {
                    CustomerSurveyBottomSheet.this.dismiss();
                }
            }
        }
        final Function1 surveyMessagesObserver = new SurveyMessagesObserver();
        // Each value the LiveData emits is passed through dispatchSurveyMessages to the observer
        // above.
        customerSurveyInAppMessages.observe(viewLifecycleOwner, messages -> dispatchSurveyMessages(surveyMessagesObserver, messages));
    }

    /**
     * Calls the observer's generic invoke, which casts the value to a List. Any other type would
     * throw ClassCastException.
     */
    private static final void dispatchSurveyMessages(Function1 observer, Object messages) {
        Intrinsics.checkNotNullParameter(observer, "$tmp0");
        observer.invoke(messages);
    }

    /**
     * Must run after onCreateView, because getBinding throws before that. The no-thanks and close
     * buttons report the same secondary action.
     */
    private final void setupClickListeners() {
        getBinding().leaveReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CustomerSurveyBottomSheet.onLeaveReviewClicked(CustomerSurveyBottomSheet.this, view);
            }
        });
        getBinding().noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CustomerSurveyBottomSheet.onNoThanksClicked(CustomerSurveyBottomSheet.this, view);
            }
        });
        getBinding().feedbackCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CustomerSurveyBottomSheet.onFeedbackCloseClicked(CustomerSurveyBottomSheet.this, view);
            }
        });
    }

    /**
     * The sheet stays open. The listener receives the sheet instance, and any dismissal is up to
     * it.
     */
    private static final void onLeaveReviewClicked(CustomerSurveyBottomSheet customerSurveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(customerSurveyBottomSheet, "this$0");
        customerSurveyBottomSheet.callback.onPrimaryAction(customerSurveyBottomSheet);
    }

    private static final void onNoThanksClicked(CustomerSurveyBottomSheet customerSurveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(customerSurveyBottomSheet, "this$0");
        customerSurveyBottomSheet.callback.onSecondaryAction(customerSurveyBottomSheet);
    }

    private static final void onFeedbackCloseClicked(CustomerSurveyBottomSheet customerSurveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(customerSurveyBottomSheet, "this$0");
        customerSurveyBottomSheet.callback.onSecondaryAction(customerSurveyBottomSheet);
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or an outside tap. A plain
     * dismiss(), including the one in the survey observer, does not go through here, so
     * onCancelled is not reported then.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        this.callback.onCancelled();
    }

    /**
     * Forces the sheet to open fully expanded. setSkipCollapsed(false) keeps the collapsed state
     * reachable when the user drags down. A dialog that is not a BottomSheetDialog is returned
     * unchanged.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog;
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        if (onCreateDialog instanceof BottomSheetDialog) {
            bottomSheetDialog = (BottomSheetDialog) onCreateDialog;
        } else {
            bottomSheetDialog = null;
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.getBehavior().setSkipCollapsed(false);
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return onCreateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with the fragment's own layout inflater and no parent, not with the inflater
        // and container passed in. The result of the super call is discarded.
        this.binding = RateUsAskLeaveReviewBinding.inflate(getLayoutInflater());
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding releases the view references, and later getBinding calls throw.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = requireActivity().getResources().getConfiguration();
        // getDimension returns pixels, truncated here to int, so the cap can be compared with the
        // pixel width below.
        int dimension = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int screenWidthPx = ScreenMetrics.dpToPx(configuration.screenWidthDp);
        // Limit the sheet width on wide landscape screens.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidthPx > dimension) {
            Window window = requireDialog().getWindow();
            if (window != null) {
                // Width is capped and the height fills the window. This runs on
                // every resume. For example, if dpToPx yields 1920 and the dimension resolves to
                // 1200, the window becomes 1200 wide. In portrait, or when the screen is no wider
                // than the cap, the layout is left as it is.
                window.setLayout(dimension, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners first, then observation. Both need the binding created in onCreateView.
        setupClickListeners();
        observeSurveyMessages();
    }

    /**
     * Returns the activity's ViewModelStore, so the view model outlives this fragment and is
     * shared with others scoped to the same activity.
     */
    public static final class ActivityViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        final Fragment fragment;

        public ActivityViewModelStoreProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final ViewModelStore invoke() {
            ViewModelStore viewModelStore = fragment.requireActivity().getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
            return viewModelStore;
        }
    }

    /**
     * The constructor call in this class passes null for extrasProducer, so invoke always falls
     * through to the activity's default creation extras.
     */
    public static final class ActivityCreationExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
        final Function0 extrasProducer;
        final Fragment fragment;

        public ActivityCreationExtrasProducer(Function0 extrasProducer, Fragment fragment) {
            super(0);
            this.extrasProducer = extrasProducer;
            this.fragment = fragment;
        }

        @Override
        public final CreationExtras invoke() {
            Function0 producer = extrasProducer;
            CreationExtras extras;
            if (producer != null) {
                extras = (CreationExtras) producer.invoke();
                if (extras != null) {
                    return extras;
                }
            }
            extras = fragment.requireActivity().getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(extras, "requireActivity().defaultViewModelCreationExtras");
            return extras;
        }
    }

    /**
     * Supplies the activity's default factory, matching the activity-scoped store.
     */
    public static final class ActivityViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        final Fragment fragment;

        public ActivityViewModelFactoryProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory defaultViewModelProviderFactory = fragment.requireActivity().getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
            return defaultViewModelProviderFactory;
        }
    }
}
