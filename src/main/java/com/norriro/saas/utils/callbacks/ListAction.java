package com.norriro.saas.utils.callbacks;

import java.util.List;

/**
 * Action that hands an emitted list to the captured LoadedListReceiver owner.
 */
final class ListAction implements rx.functions.Action1 {

    private final LoadedListReceiver owner;

    private ListAction(LoadedListReceiver owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 create(LoadedListReceiver owner) {
        return new ListAction(owner);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object object) {
        // Throws ClassCastException if the emitted value is not a List.
        owner.onItemsLoaded((List) object);
    }
}
