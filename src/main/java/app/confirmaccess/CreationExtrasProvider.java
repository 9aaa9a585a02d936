/*
 * Supplies the CreationExtras used when the dialog's view model is created, falling back from an
 * optional producer to the store owner's defaults. The owner comes from a shared lazy, so it is
 * resolved at most once and only read here if the producer yields nothing.
 */
package app.confirmaccess;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements kotlin.jvm.functions.Function0<CreationExtras> {
    /**
     * May be null; the dialog passes null, so its extras come from the owner.
     */
    final kotlin.jvm.functions.Function0 extrasProducer;
    final kotlin.Lazy ownerLazy;

    public CreationExtrasProvider(kotlin.jvm.functions.Function0 extrasProducer, kotlin.Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    /**
     * A non-null result from the extras producer wins. Otherwise the owner's default extras are
     * used, and an owner without a default factory gets CreationExtras.Empty.INSTANCE.
     */
    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtrasInvoke;
        kotlin.jvm.functions.Function0 extrasProducer = this.extrasProducer;
        if (extrasProducer != null && (creationExtrasInvoke = (CreationExtras) extrasProducer.invoke()) != null) {
            return creationExtrasInvoke;
        }
        // Reading the lazy here resolves the owner if ViewModelStoreProvider has not already done
        // so.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerLazy.getValue();
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        CreationExtras defaultViewModelCreationExtras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
        return defaultViewModelCreationExtras == null ? CreationExtras.Empty.INSTANCE : defaultViewModelCreationExtras;
    }
}
