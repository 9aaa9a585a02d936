package app.confirmaccess;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import gk.a_2;

import hk.r_2;
import hk.s_2;

public final class ViewModelStoreProvider extends s_2<ViewModelStore> implements a_2<ViewModelStore> {
    final vj.l_2 $owner$delegate;

    public ViewModelStoreProvider(vj.l_2 lazy) {
        super(0);
        this.$owner$delegate = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        // Uses the same owner lazy as CreationExtrasProvider, so the view model store and the
        // creation extras come from one owner.
        ViewModelStore viewModelStore = FragmentViewModelLazyKt.a(this.$owner$delegate).getViewModelStore();
        r_2.e(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
