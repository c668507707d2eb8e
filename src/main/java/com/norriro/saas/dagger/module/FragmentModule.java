package com.norriro.saas.dagger.module;

import android.support.v4.app.Fragment;

/**
 * The fragment being injected, given to DaggerFragmentComponent's builder.
 */
public class FragmentModule {
    final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }
}
