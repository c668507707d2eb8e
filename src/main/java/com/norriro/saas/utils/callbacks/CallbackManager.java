package com.norriro.saas.utils.callbacks;

import com.norriro.saas.MyApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Keeps the last loaded list and announces it on the app bus. A loaded list is cached on the io
 * scheduler (ListCallable) and the result is then posted (SingletonCallAction).
 */
public class CallbackManager {

    private final List<Object> cache = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Object cacheInIO(List items) {
        synchronized (cache) {
            cache.clear();
            cache.addAll(items);
        }
        return items;
    }

    public static void notifyCallbacks(Object result) {
        MyApplication.bus().post(result);
    }
}

/**
 * Receiver of loaded lists (ListAction): each list is cached off the caller's thread and then
 * announced.
 */
final class LoadedListReceiver {

    private final CallbackManager manager;

    LoadedListReceiver(CallbackManager manager) {
        this.manager = manager;
    }

    void onItemsLoaded(List items) {
        Observable.fromCallable(ListCallable.create(manager, items))
                .subscribeOn(Schedulers.io())
                .subscribe(SingletonCallAction.getInstance());
    }
}

/**
 * Receiver of single results (SingletonVoidAction), announced like a cached list.
 */
final class SingleResultReceiver {

    static void onResult(Object result) {
        CallbackManager.notifyCallbacks(result);
    }
}
