/*
 * Shows an in-app rating prompt as a bottom sheet with five rating buttons and a close button. The
 * title and subtitle come from the optional message, with string resources as fallbacks. Ratings 1
 * to 3 go to the listener's primary callback and 4 to 5 to its secondary one, each with its
 * number. The InAppMessageRouterViewModel is taken from the host activity's store, and its
 * customer survey message list is observed so the sheet dismisses itself once its message id drops
 * out. onViewCreated fills the texts, wires the buttons and then starts observing, all of which
 * rely on the binding held from onCreateView until onDestroyView.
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
import android.widget.TextView;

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

import app.ui.binding.RateUsBinding;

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

public final class RateUsBottomSheet extends BottomSheetDialogFragment {
    /**
     * Singleton with no members of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Non-null only from onCreateView until onDestroyView; getBinding throws at any other time.
     */
    private RateUsBinding binding;
    /**
     * Checked non-null in the constructor. It receives ratings and cancellation; rating taps never
     * dismiss the sheet themselves.
     */
    private final Listener callback;
    /**
     * May be null. The texts then use the fallback resources, and the survey observer never
     * dismisses.
     */
    private final InAppMessageModel message;
    /**
     * Resolved on the first getViewModel call. The producers call requireActivity, so the fragment
     * must be attached by then.
     */
    private final Lazy viewModelLazy;

    /**
     * The option is the tapped rating, 1 to 5. Primary covers 1 to 3 and secondary covers 4 to 5.
     * onCancelled comes from both dialog cancellation and the close button.
     */
    public interface Listener {
        void onCancelled();

        void onPrimaryOptionSelected(int option, RateUsBottomSheet sheet);

        void onSecondaryOptionSelected(int option, RateUsBottomSheet sheet);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only the listener is null-checked. The view model is not created here; the producers run on
     * first access.
     */
    public RateUsBottomSheet(InAppMessageModel inAppMessageModel, Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "callback");
        this.message = inAppMessageModel;
        this.callback = listener;
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new ActivityViewModelStoreProducer(this), new ActivityCreationExtrasProducer(null, this), new ActivityViewModelFactoryProducer(this));
    }

    /**
     * Throws IllegalStateException when called outside the view's lifetime.
     */
    private final RateUsBinding getBinding() {
        RateUsBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        throw new IllegalStateException();
    }

    /**
     * The first call creates or fetches the view model through the activity-scoped producers.
     */
    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) this.viewModelLazy.getValue();
    }

    /**
     * The observation ends with the view lifecycle. LiveData delivers its current value on
     * activation, so a sheet whose message is already gone is dismissed right after showing.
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
                currentMessage = RateUsBottomSheet.this.message;
                if (currentMessage == null) {
                    return;
                }
                // A null list value from the LiveData makes this check throw.
                Intrinsics.checkNotNullExpressionValue(list, "cesInAppMessages");
                boolean isCollection = list instanceof Collection;
                // A List is always a Collection, so only an empty list skips the loop, which gives
                // zero matches.
                if (!isCollection || !list.isEmpty()) {
                    int count = 0;
                    // Counts items whose id equals this sheet's message id, compared with ==. For
                    // example, ids [2, 9] against id 9 give a count of 1.
                    for (InAppMessageModel item : list) {
                        if (item.getId() == RateUsBottomSheet.this.message.getId()) {
                            matches = true;
                        } else {
                            matches = false;
                        }
                        // The count rises only on a match. A wrap past the int maximum throws
                        // rather than going negative.
                        if (matches && (count = count + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                    matchCount = count;
                } else {
                    matchCount = 0;
                }
                // Only a zero count dismisses the sheet. For example, an empty list or ids [4]
                // against id 9 both dismiss it.
                if (matchCount > 0) {
                    stillPending = 1;
                } else {
                    stillPending = 0;
                }
                if (stillPending == 0) {
                    RateUsBottomSheet.this.dismiss();
                }
            }
        }
        final Function1 surveyMessagesObserver = new SurveyMessagesObserver();
        // Each emitted value is passed through dispatchSurveyMessages to the observer above.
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
     * Only null falls back to the resource string; an empty title or body from the message is
     * shown as it is. With a null message, both views show the resource texts.
     */
    private final void populateTexts() {
        String title;
        TextView titleView = getBinding().titleText;
        // The short-circuit assigns title only when the message exists. A null message or a null
        // title falls through to the resource.
        if (this.message == null || (title = this.message.getTitle()) == null) {
            title = getString(R.string.rate_us_bottom_dialog_title);
        }
        titleView.setText(title);
        TextView subtitleView = getBinding().subtitleText;
        String body = this.message != null ? this.message.getBody() : null;
        if (body == null) {
            body = getString(R.string.rate_us_bottom_dialog_subtitle);
        }
        subtitleView.setText(body);
    }

    /**
     * Each rating button gets its own listener that captures its number. Tapping the third button
     * calls onPrimaryOptionSelected(3, sheet), and tapping the fifth calls
     * onSecondaryOptionSelected(5, sheet).
     */
    private final void setupClickListeners() {
        getBinding().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onCloseClicked(RateUsBottomSheet.this, view);
            }
        });
        getBinding().ratingOneButton.setOnClickListener(createPrimaryClickListener(1));
        getBinding().ratingTwoButton.setOnClickListener(createPrimaryClickListener(2));
        getBinding().ratingThreeButton.setOnClickListener(createPrimaryClickListener(3));
        getBinding().ratingFourButton.setOnClickListener(createSecondaryClickListener(4));
        getBinding().ratingFiveButton.setOnClickListener(createSecondaryClickListener(5));
    }

    /**
     * dismiss() does not trigger onCancel, so the listener hears onCancelled exactly once here,
     * after the sheet is already dismissed.
     */
    private static final void onCloseClicked(RateUsBottomSheet rateUsBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.dismiss();
        rateUsBottomSheet.callback.onCancelled();
    }

    /**
     * Runs on dialog cancellation, such as back press or an outside tap. The observer's dismiss()
     * and the close button do not come through here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        this.callback.onCancelled();
    }

    /**
     * Forces the sheet to open expanded while the collapsed state stays reachable by dragging. A
     * dialog that is not a BottomSheetDialog is returned untouched.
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
        // Inflates with the fragment's own layout inflater and no parent, ignoring the inflater
        // and container passed in. The super result is discarded.
        this.binding = RateUsBinding.inflate(getLayoutInflater());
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
        // getDimension yields pixels, truncated to int, to compare with the pixel width converted
        // below.
        int dimension = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int screenWidthPx = ScreenMetrics.dpToPx(configuration.screenWidthDp);
        // Limit the sheet width on wide landscape screens.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidthPx > dimension) {
            Window window = requireDialog().getWindow();
            if (window != null) {
                // Width is capped and the height fills the window. This is
                // re-evaluated on every resume. For example, if dpToPx yields 2000 and the
                // dimension resolves to 1200, the window becomes 1200 wide. Otherwise the layout
                // is left as it is.
                window.setLayout(dimension, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Texts first, then listeners, then observation. All three need the binding from
        // onCreateView.
        populateTexts();
        setupClickListeners();
        observeSurveyMessages();
    }

    /**
     * Returns a new listener on each call, with the option fixed when it is created.
     */
    private final View.OnClickListener createPrimaryClickListener(final int option) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onPrimaryOptionClicked(RateUsBottomSheet.this, option, view);
            }
        };
    }

    /**
     * Forwards the rating without dismissing; the sheet is passed so the listener can act on it.
     */
    private static final void onPrimaryOptionClicked(RateUsBottomSheet rateUsBottomSheet, int option, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.callback.onPrimaryOptionSelected(option, rateUsBottomSheet);
    }

    /**
     * Returns a new listener on each call, with the option fixed when it is created.
     */
    private final View.OnClickListener createSecondaryClickListener(final int option) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onSecondaryOptionClicked(RateUsBottomSheet.this, option, view);
            }
        };
    }

    /**
     * Forwards the rating without dismissing; the sheet is passed so the listener can act on it.
     */
    private static final void onSecondaryOptionClicked(RateUsBottomSheet rateUsBottomSheet, int option, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.callback.onSecondaryOptionSelected(option, rateUsBottomSheet);
    }

    /**
     * Returns the activity's ViewModelStore, so the view model outlives this fragment and is
     * shared with others scoped to the activity.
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
