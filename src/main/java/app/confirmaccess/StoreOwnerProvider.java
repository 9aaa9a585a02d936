package app.confirmaccess;

import androidx.lifecycle.ViewModelStoreOwner;

import gk.a_2;

import hk.s_2;

public final class StoreOwnerProvider extends s_2<ViewModelStoreOwner> implements a_2<ViewModelStoreOwner> {
    final a_2 $ownerProducer;

    public StoreOwnerProvider(a_2 function0) {
        super(0);
        this.$ownerProducer = function0;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // The cast is unchecked at compile time: a producer returning anything else fails here
        // with ClassCastException.
        return (ViewModelStoreOwner) this.$ownerProducer.invoke();
    }
}
