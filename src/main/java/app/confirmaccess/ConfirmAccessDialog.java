/*
 * Shows a bottom-sheet pop-up that asks the user to confirm access for a team member named by an
 * in-app message, and reports the outcome through a Callback. onCreateView inflates the binding,
 * then onViewCreated wires the view model's UiState observer and the button listeners; every
 * helper that touches binding throws if called before that inflation. Data flows one way: the view
 * model, scoped to this fragment and built by ConfirmAccessViewModelFactory, publishes UiState
 * values, and the observer maps each to progress, button, avatar and error views. Confirm asks the
 * view model to act and reports only when the button completes; remind later reports at once; both
 * then dismiss, which ends in Callback.onDismiss.
 */
package app.confirmaccess;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ConfirmAccessPopUpBinding;
import app.util.ScreenMetrics;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.ConfirmAccessPopUpViewModel;
import com.server.auditor.ssh.client.navigation.InAppMessageModel;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class ConfirmAccessDialog extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * The request being answered; it is handed unchanged to the view model factory and to each
     * Callback method.
     */
    private final InAppMessageModel inAppMessage;

    private final Callback callback;

    /**
     * Assigned in onCreateView; each helper below checks it and throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private ConfirmAccessPopUpBinding binding;

    /**
     * Lazy holder for the view model, resolved on the first getViewModel call and null on the
     * no-argument path.
     */
    private final kotlin.Lazy viewModel;

    /**
     * Placeholder avatar drawables; bindAvatar picks one by remainder of the list size, so adding
     * or removing entries changes which avatar each user gets.
     */
    private final List<Integer> avatarResIds;

    /**
     * onConfirm follows a completed confirmation and onRemindLater a snooze; both paths then
     * dismiss the sheet, so each is followed by onDismiss for the same message.
     */
    public interface Callback {
        void onConfirm(InAppMessageModel inAppMessage);

        void onRemindLater(InAppMessageModel inAppMessage);

        void onDismiss(InAppMessageModel inAppMessage);
    }

    /**
     * Used when the fragment manager recreates the sheet with its activity. The request and the
     * callback are not kept, so onCreate dismisses the sheet without reporting to any callback; the
     * recreated activity's router shows the still pending request again in a new sheet.
     */
    public ConfirmAccessDialog() {
        this.inAppMessage = null;
        this.callback = null;
        this.viewModel = null;
        this.avatarResIds = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is null only when the no-argument constructor built this sheet.
        if (this.callback == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the view model lazily with this fragment as its store owner, so the view model
     * belongs to this sheet's store rather than to the activity.
     */
    public ConfirmAccessDialog(InAppMessageModel inAppMessage, Callback callback) {
        Intrinsics.checkNotNullParameter(inAppMessage, "inAppMessage");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = callback;
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // The NONE thread-safety mode means this lazy must be read from one thread, the main
        // thread on which fragment callbacks run.
        kotlin.Lazy ownerLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new StoreOwnerProvider(fragmentSupplier));
        // No extras producer is passed, so CreationExtrasProvider falls back to the fragment's
        // default extras; the anonymous function supplies the factory that hands the message to
        // the view model constructor.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConfirmAccessPopUpViewModel.class), new ViewModelStoreProvider(ownerLazy), new CreationExtrasProvider(null, ownerLazy), new kotlin.jvm.functions.Function0<ViewModelProvider.Factory>() {
            @Override
            public ViewModelProvider.Factory invoke() {
                // Runs only when the view model is first created; requireActivity throws
                // IllegalStateException if the fragment is not attached by then.
                Application application = ConfirmAccessDialog.this.requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                InAppMessageModel model = ConfirmAccessDialog.this.inAppMessage;
                return new ConfirmAccessViewModelFactory(application, model);
            }
        });
        this.avatarResIds = kotlin.collections.CollectionsKt.listOf(Integer.valueOf(R.drawable.ic_simple_avatar_1), Integer.valueOf(R.drawable.ic_simple_avatar_2), Integer.valueOf(R.drawable.ic_simple_avatar_3), Integer.valueOf(R.drawable.ic_simple_avatar_4), Integer.valueOf(R.drawable.ic_simple_avatar_5), Integer.valueOf(R.drawable.ic_simple_avatar_6), Integer.valueOf(R.drawable.ic_simple_avatar_7), Integer.valueOf(R.drawable.ic_simple_avatar_8), Integer.valueOf(R.drawable.ic_simple_avatar_9));
    }

    /**
     * Hides the error line and clears its text, so no earlier message lingers in the view.
     */
    private final void hideErrorMessage() {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        // GONE, so the empty error line takes no space.
        confirmAccessPopUpBinding.additionalInfo.setVisibility(View.GONE);
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.additionalInfo.setText(null);
    }

    /**
     * Attaches both click listeners and the confirm button's completion listener; called once from
     * setUp, after the binding exists.
     */
    private final void bindListeners() {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmAccessDialog.onConfirmButtonClick(ConfirmAccessDialog.this, view);
            }
        });
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.remindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmAccessDialog.onRemindLaterButtonClick(ConfirmAccessDialog.this, view);
            }
        });
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        // The confirm outcome is reported here, when the button signals completion, not on the
        // click; onConfirm runs before dismiss, so the caller sees onConfirm and then onDismiss.
        confirmAccessPopUpBinding.confirmButton.setOnCompleteListener(new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                onComplete();
                return Unit.INSTANCE;
            }

            public void onComplete() {
                ConfirmAccessDialog.this.callback.onConfirm(ConfirmAccessDialog.this.inAppMessage);
                ConfirmAccessDialog.this.dismiss();
            }
        });
    }

    /**
     * Only starts the confirmation; the result comes back as UiState values handled in
     * observeUiState.
     */
    private static final void onConfirmButtonClick(ConfirmAccessDialog confirmAccessDialog, View view) {
        Intrinsics.checkNotNullParameter(confirmAccessDialog, "this$0");
        confirmAccessDialog.getViewModel().confirmAccessToTeamMember();
    }

    /**
     * Reports the snooze at once without waiting on the view model: the event is sent, the
     * callback told, then the sheet closed.
     */
    private static final void onRemindLaterButtonClick(ConfirmAccessDialog confirmAccessDialog, View view) {
        Intrinsics.checkNotNullParameter(confirmAccessDialog, "this$0");
        confirmAccessDialog.getViewModel().sendNotificationSnoozedEvent();
        confirmAccessDialog.callback.onRemindLater(confirmAccessDialog.inAppMessage);
        confirmAccessDialog.dismiss();
    }

    /**
     * Puts the member's username into the text line, then sets the avatar from the same data; the
     * int user id widens to long for bindAvatar.
     */
    private final void bindData(ConfirmAccessPopUpData data) {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.memberEmail.setText(data.getTeamMemberUsername());
        bindAvatar(data.getAvatarUri(), data.getTeamMemberUsername(), data.getTeamMemberUserId());
    }

    /**
     * A non-null avatar URI is loaded and the initial letter hidden; otherwise the first letter of
     * the name is shown over a placeholder drawable.
     */
    private final void bindAvatar(Uri avatarUri, String username, long userId) {
        int index;
        if (avatarUri != null) {
            ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
            if (confirmAccessPopUpBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                confirmAccessPopUpBinding = null;
            }
            confirmAccessPopUpBinding.memberIcon.setImageURI(avatarUri, getContext());
            confirmAccessPopUpBinding = this.binding;
            if (confirmAccessPopUpBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                confirmAccessPopUpBinding = null;
            }
            confirmAccessPopUpBinding.firstLetter.setVisibility(View.GONE);
            return;
        }
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        TextView textView = confirmAccessPopUpBinding.firstLetter;
        // Locale.ROOT keeps the uppercasing independent of the device language, so the same name
        // gives the same letter everywhere.
        String upperCase = username.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        // StringsKt.first throws NoSuchElementException on an empty string, so this path relies on
        // a non-empty username.
        textView.setText(String.valueOf(StringsKt.first(upperCase)));
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.firstLetter.setVisibility(View.VISIBLE);
        // The placeholder avatar is chosen by user id, or by name length when there is no id.
        if (userId != 0) {
            // With nine drawables, user id 23 gives 23 % 9 = 5, the sixth avatar; a negative id
            // such as -23 gives -5, which Math.abs turns into 5.
            index = (int) Math.abs(userId % this.avatarResIds.size());
        } else {
            // For example, the name alice has length 5, giving index 5 % 9 = 5.
            index = Math.abs(username.length() % this.avatarResIds.size());
        }
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.memberIcon.setActualImageResource(this.avatarResIds.get(index).intValue());
    }

    /**
     * Maps each UiState to the view: loading states toggle the progress indicator and keep confirm
     * disabled until data arrives, confirming states drive the confirm button's indeterminate,
     * complete or default look, and remind later is hidden while a confirmation runs or has
     * finished and shown again after it fails. A state matched by no branch leaves the view
     * unchanged.
     */
    private final void observeUiState() {
        LiveData uiState = getViewModel().getUiState();
        kotlin.jvm.functions.Function1 onUiState = new kotlin.jvm.functions.Function1() {
            public final void onUiStateChanged(ConfirmAccessPopUpViewModel.UiState state) {
                if (Intrinsics.areEqual(state, ConfirmAccessPopUpViewModel.UiState.Loading.INSTANCE)) {
                    setMemberEmailProgressVisible(true);
                    setConfirmButtonEnabled(false);
                    hideErrorMessage();
                } else if (state instanceof ConfirmAccessPopUpViewModel.UiState.Loaded) {
                    setMemberEmailProgressVisible(false);
                    setConfirmButtonEnabled(true);
                    bindData(((ConfirmAccessPopUpViewModel.UiState.Loaded) state).getData());
                    hideErrorMessage();
                } else if (state instanceof ConfirmAccessPopUpViewModel.UiState.LoadingFailed) {
                    setMemberEmailProgressVisible(false);
                    setConfirmButtonEnabled(false);
                    // Confirm stays disabled after a failed load, so confirmation cannot start
                    // without member data.
                    showErrorMessage(((ConfirmAccessPopUpViewModel.UiState.LoadingFailed) state).getErrorMessage());
                } else {
                    boolean isConfirmationFailed = state instanceof ConfirmAccessPopUpViewModel.UiState.ConfirmationFailed;
                    ConfirmAccessPopUpBinding confirmAccessPopUpBinding = null;
                    if (isConfirmationFailed) {
                        // After a failed confirmation the button returns to its default look and
                        // remind later reappears, so the user can retry or snooze.
                        setRemindLaterButtonVisible(true);
                        ConfirmAccessPopUpBinding current = ConfirmAccessDialog.this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            confirmAccessPopUpBinding = current;
                        }
                        confirmAccessPopUpBinding.confirmButton.setDefaultButtonState();
                        showErrorMessage(((ConfirmAccessPopUpViewModel.UiState.ConfirmationFailed) state).getErrorMessage());
                    } else if (Intrinsics.areEqual(state, ConfirmAccessPopUpViewModel.UiState.Confirmed.INSTANCE)) {
                        setRemindLaterButtonVisible(false);
                        ConfirmAccessPopUpBinding current = ConfirmAccessDialog.this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            confirmAccessPopUpBinding = current;
                        }
                        confirmAccessPopUpBinding.confirmButton.setCompleteButtonState(false);
                        hideErrorMessage();
                    } else if (Intrinsics.areEqual(state, ConfirmAccessPopUpViewModel.UiState.Confirming.INSTANCE)) {
                        setRemindLaterButtonVisible(false);
                        ConfirmAccessPopUpBinding current = ConfirmAccessDialog.this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            confirmAccessPopUpBinding = current;
                        }
                        confirmAccessPopUpBinding.confirmButton.setIndeterminateButtonState();
                        hideErrorMessage();
                    }
                }
            }

            @Override
            public Object invoke(Object o) {
                onUiStateChanged((ConfirmAccessPopUpViewModel.UiState) o);
                return Unit.INSTANCE;
            }
        };
        // With the fragment as lifecycle owner, states are delivered only while it is at least
        // started; each value is routed through dispatchUiState to the function above.
        uiState.observe(this, o -> dispatchUiState(onUiState, o));
    }

    private static final void dispatchUiState(kotlin.jvm.functions.Function1 onUiState, Object state) {
        Intrinsics.checkNotNullParameter(onUiState, "$tmp0");
        onUiState.invoke(state);
    }

    private final void setConfirmButtonEnabled(boolean enabled) {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.confirmButton.setEnabled(enabled);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden indicator frees its space; the remind-later helper
     * below works the same way.
     */
    private final void setMemberEmailProgressVisible(boolean visible) {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        View progress = confirmAccessPopUpBinding.memberEmailProgress;
        Intrinsics.checkNotNullExpressionValue(progress, "binding.memberEmailProgress");
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private final void setRemindLaterButtonVisible(boolean visible) {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        View remindLaterButton = confirmAccessPopUpBinding.remindLaterButton;
        Intrinsics.checkNotNullExpressionValue(remindLaterButton, "binding.remindLaterButton");
        remindLaterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text before making the line visible, so the line appears already holding the new
     * message.
     */
    private final void showErrorMessage(String message) {
        ConfirmAccessPopUpBinding confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.additionalInfo.setText(message);
        confirmAccessPopUpBinding = this.binding;
        if (confirmAccessPopUpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBinding = null;
        }
        confirmAccessPopUpBinding.additionalInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from onViewCreated, after onCreateView assigned binding, which every step here relies
     * on.
     */
    private final void setUp() {
        observeUiState();
        bindListeners();
    }

    // In landscape the pop-up is limited to its landscape width.
    private final void updateDialogWidth(Configuration newConfig) {
        // getDimension returns pixels as a float, truncated here to an int.
        int width = (int) getResources().getDimension(R.dimen.confirm_access_pop_up_landscape_width);
        int screenWidth = ScreenMetrics.dpToPx(newConfig.screenWidthDp);
        // The limit applies only in landscape on screens wider than it. For example, a 600 px limit
        // on a 1800 px landscape screen gives 600, and portrait gets the full width.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE || screenWidth <= width) {
            width = screenWidth;
        }
        // requireDialog throws if the dialog does not exist yet; a null window leaves the layout
        // as it is.
        Window window = requireDialog().getWindow();
        if (window != null) {
            // The height fills the window.
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The first call runs the factory; later calls return the same instance from this fragment's
     * store.
     */
    private final ConfirmAccessPopUpViewModel getViewModel() {
        return (ConfirmAccessPopUpViewModel) this.viewModel.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sheet stays open only while the account is unlocked and sync is on; otherwise it
        // closes, which also reaches Callback.onDismiss, and on each qualifying resume the width
        // is recomputed from the activity's configuration.
        if (!TermiusStorage.getInstance().isAccountLocked() && TermiusStorage.getInstance().isSyncEnabled()) {
            Configuration configuration = requireActivity().getResources().getConfiguration();
            Intrinsics.checkNotNullExpressionValue(configuration, "requireActivity().resources.configuration");
            updateDialogWidth(configuration);
            return;
        }
        dismiss();
    }

    /**
     * Builds the sheet so it cannot be closed by touching outside, pressing back, dragging or
     * hiding, leaving the buttons and code-driven dismissals as the ways to close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BackBlockingDialog backBlockingDialog = new BackBlockingDialog(requireContext(), getTheme());
        backBlockingDialog.setCancelable(false);
        backBlockingDialog.setCanceledOnTouchOutside(false);
        BottomSheetBehavior<FrameLayout> behavior = backBlockingDialog.getBehavior();
        Intrinsics.checkNotNullExpressionValue(behavior, "dialog.behavior");
        behavior.setDraggable(false);
        behavior.setHideable(false);
        behavior.setSkipCollapsed(false);
        behavior.setState(3);
        return backBlockingDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Reports after the base class handles the dismissal; button-driven and onResume
        // dismissals alike pass through here.
        this.callback.onDismiss(this.inAppMessage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Reapplies the width rule when orientation or screen size changes while the sheet is
        // shown.
        updateDialogWidth(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with the fragment's own layout inflater and no parent; the result of
        // super.onCreateView is not used.
        ConfirmAccessPopUpBinding confirmAccessPopUpBindingInflate = ConfirmAccessPopUpBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(confirmAccessPopUpBindingInflate, "inflate(layoutInflater)");
        this.binding = confirmAccessPopUpBindingInflate;
        if (confirmAccessPopUpBindingInflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            confirmAccessPopUpBindingInflate = null;
        }
        ConstraintLayout root = confirmAccessPopUpBindingInflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
