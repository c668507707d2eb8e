package com.norriro.saas.utils;

import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.chat.U10001Entity;
import com.norriro.saas.entities.db.User;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Fetches user profiles by id off the main thread. The callback runs on that background thread and
 * gets null when the request failed or there was no network.
 */
public class UserLoader {

    public interface UsersCallback {
        void onUsersLoaded(List<User> users);
    }

    public static void loadUsers(final ArrayList<String> userIds, final UsersCallback callback) {
        final Scheduler.Worker worker = SchedulerPools.backgroundScheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    U10001Entity entity = ChatApiClient.getInstance().fetchUsersSync(userIds);
                    callback.onUsersLoaded(entity != null ? entity.datas : null);
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }
}
