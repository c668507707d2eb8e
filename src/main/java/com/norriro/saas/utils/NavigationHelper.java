/*
 * Static helpers for fragment navigation: one swaps a fragment into a container of the current
 * activity, and the rest start a host activity, passing the target fragment's class name and an
 * argument bundle under fixed extra keys. The start methods differ only in the host activity
 * chosen, whether a result is requested, and whether an activity or a fragment starts it.
 */
package com.norriro.saas.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norriro.saas.ui.activities.AdjustResizeNavigationActivity;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.ArbitraryPopActivity;
import com.norriro.saas.ui.activities.SingleNavigationActivity;

public class NavigationHelper {

    /**
     * Adds the transaction to the back stack unless info has noBackStack set to true; that flag is
     * removed first so the fragment does not receive it in its arguments.
     * executePendingTransactions makes the replacement happen before this method returns. A null
     * info gives null arguments and keeps the back-stack entry.
     */
    public static void replaceFragment(
            FragmentManager fragmentManager, int containerId,
            Fragment targetFragment,
            Bundle info
    ) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean addToBackStack = true;
        if (info != null
            && info.getBoolean("noBackStack")) {
            info.remove("noBackStack");
            addToBackStack = false;
        }

        targetFragment.setArguments(info);
        ft.replace(containerId, targetFragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Only target's class name is sent, not the instance or arguments already set on it, so
     * everything the screen needs must be in args. The result returns to from's onActivityResult
     * with requestCode.
     */
    public static void startArbitraryForResult(Activity from, Fragment target, Bundle args, int requestCode) {
        Intent intent = new Intent(from, ArbitraryNavigationActivity.class);

        intent.putExtra(
                "intent_params_fragment_name",
                target.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivityForResult(intent, requestCode);
    }

    public static void startArbitrary(Activity from, Fragment target, Bundle args) {
        Intent intent = new Intent(from, ArbitraryNavigationActivity.class);

        intent.putExtra(
                "intent_params_fragment_name",
                target.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivity(intent);
    }

    public static void startAdjustResize(Activity from, Fragment target, Bundle args) {
        Intent intent = new Intent(from, AdjustResizeNavigationActivity.class);

        intent.putExtra(
                "intent_params_fragment_name",
                target.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivity(intent);

    }

    public static void startSingle(Activity from, Fragment target, Bundle args) {
        Intent intent = new Intent(from, SingleNavigationActivity.class);

        intent.putExtra(
                "intent_params_fragment_name",
                target.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivity(intent);


    }

    /**
     * Fragment.startActivityForResult delivers the result to this fragment's onActivityResult;
     * from must be attached so getActivity() supplies a context for the Intent.
     */
    public static void startFragmentForResult(Fragment from, Fragment target, Bundle args, int requestCode) {
        Intent intent = new Intent(from.getActivity(), ArbitraryNavigationActivity.class);

        intent.putExtra(
                "intent_params_fragment_name",
                target.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivityForResult(intent, requestCode);
    }

    public static void startArbitraryPop(Activity from, Fragment T, Bundle args) {
        Intent intent = new Intent(from, ArbitraryPopActivity.class);
        intent.putExtra(
                "intent_params_fragment_name",
                T.getClass().getName()
        );

        intent.putExtra(
                "intent_params_bundle",
                args
        );

        from.startActivity(intent);
    }

}
