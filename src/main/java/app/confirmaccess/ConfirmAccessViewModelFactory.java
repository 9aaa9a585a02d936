/*
 * Creates view models that take an Application and the in-app message by calling that two-argument
 * constructor reflectively on whatever class is requested. The confirm-access dialog builds one
 * per sheet, so its view model receives the message it answers.
 */
package app.confirmaccess;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.navigation.InAppMessageModel;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmAccessViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private final Application application;

    private final InAppMessageModel inAppMessage;

    public ConfirmAccessViewModelFactory(Application application, InAppMessageModel inAppMessage) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(inAppMessage, "inAppMessage");
        this.application = application;
        this.inAppMessage = inAppMessage;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // The requested class needs a public constructor with exactly these parameter types,
            // or getConstructor throws NoSuchMethodException.
            T tNewInstance = modelClass.getConstructor(Application.class, InAppMessageModel.class).newInstance(this.application, this.inAppMessage);
            Intrinsics.checkNotNullExpressionValue(tNewInstance, "modelClass.getConstructo…pplication, inAppMessage)");
            return tNewInstance;
        } catch (Throwable throwable) {
            // Exceptions pass through unwrapped, for example NoSuchMethodException or the
            // InvocationTargetException from a failing constructor.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
