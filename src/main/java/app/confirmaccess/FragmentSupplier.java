package app.confirmaccess;

import androidx.fragment.app.Fragment;

import gk.a_2;

import hk.s_2;

/**
 * Supplies the fragment itself as the owner that StoreOwnerProvider hands on for the view model.
 */
public final class FragmentSupplier extends s_2<Fragment> implements a_2<Fragment> {
    final Fragment $this_viewModels;

    public FragmentSupplier(Fragment fragment) {
        super(0);
        this.$this_viewModels = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.$this_viewModels;
    }
}
