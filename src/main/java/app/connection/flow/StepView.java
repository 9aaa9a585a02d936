/*
 * Defines the contract each connection flow step view implements, typed by the dialog state it
 * renders, plus static defaults that implementations call for members they do not need.
 */
package app.connection.flow;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public interface StepView<T extends NewConnectionFlowDialog.ConnectionFlowDialogState> {

    /**
     * Fills the bound views from one state; click and editor listeners are set up separately in
     * bindListeners.
     */
    public void render(T step);

    public void runOnDetach(Function0<Unit> callback);

    public void bindListeners();

    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback);

    public void onAttach();

    public void onReset();

    // Default implementations shared by the step views
    public static final class StepViewDefaults {

        /**
         * Checks only that the callback is non-null and never calls it, so detach work passed to a
         * view using this default is dropped.
         */
        public static <T extends NewConnectionFlowDialog.ConnectionFlowDialogState> void defaultRunOnDetach(
                StepView<? super T> _this,
                Function0<Unit> callback
        ) {
            Intrinsics.checkNotNullParameter(callback, "callback");
        }

        /**
         * Likewise never calls the callback, for steps that have no password field.
         */
        public static <T extends NewConnectionFlowDialog.ConnectionFlowDialogState> void defaultWithPasswordField(
                StepView<? super T> _this,
                Function1<? super TextInputEditText, Unit> callback
        ) {
            Intrinsics.checkNotNullParameter(callback, "callback");
        }

        public static <T extends NewConnectionFlowDialog.ConnectionFlowDialogState> void defaultOnAttach(StepView<? super T> _this) {
        }

        public static <T extends NewConnectionFlowDialog.ConnectionFlowDialogState> void defaultOnReset(StepView<? super T> _this) {
        }
    }
}
