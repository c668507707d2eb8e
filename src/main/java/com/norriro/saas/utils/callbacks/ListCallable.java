/*
 * Callable that defers owner.cacheInIO(items) until call() runs and returns whatever that call
 * returns; owner and list are fixed when create builds it.
 */
package com.norriro.saas.utils.callbacks;

import java.util.List;
import java.util.concurrent.Callable;

final class ListCallable implements Callable {

    private final CallbackManager owner;
    private final List items;

    private ListCallable(CallbackManager owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    public static Callable create(CallbackManager owner, List items) {
        return new ListCallable(owner, items);
    }

    @Override
    public Object call() {
        return owner.cacheInIO(items);
    }
}
