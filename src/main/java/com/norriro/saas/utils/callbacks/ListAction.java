package com.norriro.saas.utils.callbacks;

import java.util.List;

/**
 * Action that hands an emitted list to the captured CallbackManager$1 owner.
 */
final class ListAction implements rx.functions.Action1 {

    private final CallbackManager$1 owner;

    private ListAction(CallbackManager$1 owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 create(CallbackManager$1 owner) {
        return new ListAction(owner);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object object) {
        // Throws ClassCastException if the emitted value is not a List.
        owner.onItemsLoaded((List) object);
    }
}
