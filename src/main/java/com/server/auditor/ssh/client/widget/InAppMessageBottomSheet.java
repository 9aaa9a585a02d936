/*
 * Shows an in-app message in a bottom sheet and reports each way of closing it to a CloseListener.
 * The view model comes from the host activity's store, so the sheet observes the same customer
 * survey message list as the activity. Once the view exists, both buttons and a cancel call the
 * listener, while an observer dismisses the sheet by itself when its message's id is no longer in
 * that list. The view binding lives only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.navigation.InAppMessageModel;
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel;

import app.ui.binding.RateUsFeedbackBinding;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class InAppMessageBottomSheet extends BottomSheetDialogFragment {

    public static final Companion Companion = new Companion();

    private RateUsFeedbackBinding binding;
    private final InAppMessageModel message;
    private final CloseListener closeListener;
    /**
     * Created on the first getValue call. Store, extras and factory all come from the host
     * activity, and the null producer makes the extras provider use the activity's defaults.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class),
            new ActivityViewModelStoreProvider(this), new ActivityCreationExtrasProvider(null, this),
            new ActivityViewModelFactoryProvider(this));

    public static final class Companion {
        private Companion() {}
    }

    public interface CloseListener {
        void onClose(InAppMessageBottomSheet inAppMessageBottomSheet);
    }

    /**
     * Used when the fragment manager recreates the sheet. The recreated sheet has no message, and
     * closing it simply dismisses it.
     */
    public InAppMessageBottomSheet() {
        this(null, InAppMessageBottomSheet::dismiss);
    }

    public InAppMessageBottomSheet(InAppMessageModel message, CloseListener closeListener) {
        this.message = message;
        this.closeListener = closeListener;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        binding = RateUsFeedbackBinding.inflate(getLayoutInflater());
        ConstraintLayout root = getBinding().getRoot();
        return (android.view.View) root;
    }

    @Override
    public void onViewCreated(android.view.View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        bindClickListeners();
        observeCustomerSurveyMessages();
    }

    @Override
    public void onDestroyView() {
        // The binding is dropped before super so no view references outlive the view. Any
        // getBinding call after this throws.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling goes to the same listener as the two buttons, so every close path is handled
        // in one place.
        closeListener.onClose(this);
    }

    private final RateUsFeedbackBinding getBinding() {
        RateUsFeedbackBinding binding = this.binding;
        // The binding only exists between onCreateView and onDestroyView.
        if (binding == null) {
            throw new IllegalArgumentException();
        }
        return binding;
    }

    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) viewModel.getValue();
    }

    private final void observeCustomerSurveyMessages() {
        // The list is observed with the view's lifecycle owner, so updates stop after
        // onDestroyView and start again with each new view.
        LiveData customerSurveyInAppMessages = getViewModel().getCustomerSurveyInAppMessages();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class CustomerSurveyObserver extends Lambda implements Function1 {
            public CustomerSurveyObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((List) value);
                return Unit.INSTANCE;
            }

            public final void invoke(List list) {
                boolean hasValue = InAppMessageBottomSheet.this.message != null;
                // A sheet without a message, such as one recreated through the no-argument
                // constructor, never dismisses itself here.
                if (!hasValue) {
                    return;
                }
                // Counts the list entries whose id equals this message's id. For message id 7, ids
                // [3, 7] give 1 and the sheet stays open, while [3] gives 0 and the sheet is
                // dismissed.
                int count = 0;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (((InAppMessageModel) iterator.next()).getId() == InAppMessageBottomSheet.this.message.getId() && ++count < 0) {
                        // Reached only if the count wraps past Integer.MAX_VALUE to a negative
                        // value.
                        CollectionsKt.throwCountOverflow();
                    }
                }
                // Close the sheet once its message is no longer among the survey messages.
                boolean isMessageStillVisible = count > 0;
                if (!isMessageStillVisible) {
                    InAppMessageBottomSheet.this.dismiss();
                }
            }
        }

        Function1 function = new CustomerSurveyObserver();
        // The lambda passes each emitted list to the observer object through invokeObserver.
        customerSurveyInAppMessages.observe(viewLifecycleOwner,value -> invokeObserver(function,value));
    }

    private static final void invokeObserver(Function1 function,Object value) {
        function.invoke(value);
    }

    private final void bindClickListeners() {
        // Both buttons only notify the listener; neither one dismisses the sheet directly.
        getBinding().doneButton.setOnClickListener(view -> onPrimaryClick(this, view));
        getBinding().feedbackCloseButton.setOnClickListener(view -> onSecondaryClick(this, view));
    }

    private static final void onPrimaryClick(InAppMessageBottomSheet inAppMessageBottomSheet, View view) {
        inAppMessageBottomSheet.closeListener.onClose(inAppMessageBottomSheet);
    }

    private static final void onSecondaryClick(InAppMessageBottomSheet inAppMessageBottomSheet, View view) {
        inAppMessageBottomSheet.closeListener.onClose(inAppMessageBottomSheet);
    }
}
