package app.confirmaccess;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import b0.a_2;

import hk.s_2;

public final class CreationExtrasProvider extends s_2<a_2> implements gk.a_2<a_2> {
    final gk.a_2 $extrasProducer;
    final vj.l_2 $owner$delegate;

    /**
     * ConfirmAccessDialog passes null as the producer, so there the owner's default extras or the
     * fallback are always used.
     */
    public CreationExtrasProvider(gk.a_2 function0, vj.l_2 lazy) {
        super(0);
        this.$extrasProducer = function0;
        this.$owner$delegate = lazy;
    }

    /**
     * A non-null result from the extras producer wins. Otherwise the owner's default extras are
     * used, and an owner without a default factory gets a_2.a_3.b.
     */
    @Override
    public final a_2 invoke() {
        a_2 creationExtrasInvoke;
        gk.a_2 function0 = this.$extrasProducer;
        if (function0 != null && (creationExtrasInvoke = (a_2) function0.invoke()) != null) {
            return creationExtrasInvoke;
        }
        ViewModelStoreOwner owner = FragmentViewModelLazyKt.a(this.$owner$delegate);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        a_2 defaultViewModelCreationExtras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
        return defaultViewModelCreationExtras == null ? a_2.a_3.b : defaultViewModelCreationExtras;
    }
}
