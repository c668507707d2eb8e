package com.norriro.saas.api.http;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.api.ModifyShieldConfigEntity;
import com.norriro.saas.entities.api.NotificationCountEntity;
import com.norriro.saas.entities.api.PrivilegeEntity;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.UserInChannelRole;
import com.norriro.saas.entities.event.C30001ErrorEvent;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.entities.db.Contact;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Process-wide singleton. roleDao stays null if the DAO lookup fails, and later role saves then
 * fail on it.
 */
public class ChannelManager {
    Dao<UserInChannelRole, String> roleDao;
    private static ChannelManager instance = new ChannelManager();

    private ChannelManager() {

        try {
            roleDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ChannelManager getInstance() {
        return instance;
    }


    /**
     * The result is only logged, and nothing is stored locally.
     */
    public void assignChannelRole(String channelId, String memberId, int command, int roleCode) {
        ApiClient.getInstance().grantPrivilege(channelId, memberId, command, roleCode, new Subscriber<PrivilegeEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogTag.PRIVILEGE.info("set channel role failed:" + e);
            }

            @Override
            public void onNext(PrivilegeEntity privilegeEntity) {
                handlePrivilegeResult(privilegeEntity);
            }

            // Assumes the entity is non-null. The code and message are logged whatever their
            // values.
            public void handlePrivilegeResult(PrivilegeEntity privilegeEntity) {
                LogTag.PRIVILEGE.info("channelAssignRole:" + privilegeEntity.code + "message:" + privilegeEntity.message);
            }
        });
    }

    /**
     * Roles come back to RoleSyncSubscriber, which replaces the stored roles per channel and then
     * posts the entity on the bus.
     */
    public void syncChannelRoles(ArrayList<String> arrayList) {
        LogTag.PRIVILEGE.info("--------------channel" + arrayList);
        ApiClient.getInstance().getPrivilegeByChannels(arrayList,
                new RoleSyncSubscriber(this));
    }

    /**
     * Success is ignored and only a failure shows a toast.
     */
    public void revokePrivilege(String channelId,String memberId) {
        ApiClient.getInstance().revokePrivilege(channelId,memberId,new Subscriber<PrivilegeEntity>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.request_failure));
            }
            @Override
            public void onNext(PrivilegeEntity privilegeEntity) {
                handlePrivilege(privilegeEntity);
            }
            public void handlePrivilege(PrivilegeEntity privilegeEntity) {
            }
        });
    }

    /**
     * Only a failure is shown to the user.
     */
    public void updatePrivilege(String channelId,String memberId, int command, int roleCode) {
        ApiClient.getInstance().updatePrivilege(channelId,memberId,command,roleCode,new Subscriber<PrivilegeEntity>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.request_failure));
            }
            @Override
            public void onNext(PrivilegeEntity privilegeEntity) {
                handlePrivilege(privilegeEntity);
            }
            public void handlePrivilege(PrivilegeEntity privilegeEntity) {
            }
        });
    }



    public void fetchNotificationCount() {
        ApiClient.getInstance().getNotificationCount(new Subscriber<NotificationCountEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogTag.NOTIFICATION.error("notification error: " + e);
            }

            @Override
            public void onNext(NotificationCountEntity notificationCountEntity) {
                handleNotificationCount(notificationCountEntity);
            }

            // The count is stored even when it posts nothing. The bus only gets the entity when
            // the count is above 0 and above the read count. Example: 5 with 3 read posts it, 3
            // with 3 read does not.
            public void handleNotificationCount(NotificationCountEntity notificationEntity) {
                if (notificationEntity.code == 1) {
                    int i = notificationEntity.notificationNum;
                    PreferenceStore.put("prefs_notification_count", Integer.valueOf(i));
                    int j = PreferenceStore.getInt("prefs_notification_count_read",0);
                    LogTag.NOTIFICATION.info("notification count :" + i);
                    if (i > 0 && i > j) {
                        MyApplication.bus().post(notificationEntity);
                    }
                } else {
                    LogTag.NOTIFICATION.error("notification message :" + notificationEntity.message);
                }
            }
        });
    }

    public void modifyShieldConfig(int received) {
        ChatApiClient.getInstance().modifyShieldConfig(received, new Subscriber<ModifyShieldConfigEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ModifyShieldConfigEntity shieldConfigEntity) {
                handleShieldConfig(shieldConfigEntity);
            }

            // Only a non-1 code shows the server message. Success stays silent.
            public void handleShieldConfig(ModifyShieldConfigEntity shieldConfigEntity) {
                if (shieldConfigEntity != null) {
                    if (shieldConfigEntity.code != 1) {
                        MyApplication.st(shieldConfigEntity.message);
                    }
                }
            }
        });
    }

    /**
     * Joins with a fresh request id.
     */
    public void joinPublicChannel(String channelID) {
        ApiClient.getInstance().joinPublicChannel(channelID, IdGenerator.nextId());
    }

    public void quitChannel(String channelID) {
        ApiClient.getInstance().quitChannel(channelID);
    }

    /**
     * Errors are swallowed, so a failed query leaves local data untouched.
     */
    public void loadChannel(String ChannelId) {
        ApiClient.getInstance().queryChannel(ChannelId, new Subscriber<C10009Entity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(C10009Entity c10009Entity) {
                handleChannel(c10009Entity);
            }

            public void handleChannel(C10009Entity entity) {
                ChannelManager.this.saveChannel(entity);
            }
        });
    }

    /**
     * Only code 1 is saved. The save runs on the background scheduler through
     * ChannelUpdateSubscriber.onCompleted.
     */
    private void saveChannel(C10009Entity response) {
        if (response.code == 1) {
            Observable.empty().observeOn(SchedulerPools.backgroundScheduler).
                    subscribe(new ChannelUpdateSubscriber(this, response));

        }
    }

    public void applyToJoin(String channelId) {
        ApiClient.getInstance().applyToJoin(channelId);
    }

    /**
     * Both outcomes go to the bus: a C30001ErrorEvent on error, or the raw entity on success.
     */
    public void sendMessage(String toUserId) {

        ApiClient.getInstance().querySingleChat(toUserId, new Subscriber<C30001Entity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                C30001ErrorEvent errorEvent = new C30001ErrorEvent();
                errorEvent.message = e.getMessage();
                MyApplication.bus().post(errorEvent);
            }

            @Override
            public void onNext(C30001Entity c30001Entity) {
                handleSingleChat(c30001Entity);
            }

            public void handleSingleChat(C30001Entity response) {
                MyApplication.bus().post(response);
            }
        });
    }

    /**
     * Errors reach the caller's subscriber, but a non-1 code emits nothing, so the caller
     * may wait forever.
     */
    public void fetchChannelUsers(String channelId, int page, int limit, int timestamp, final Subscriber<List<UserInChannel>> subscriber) {
        ChatApiClient.getInstance().fetchUserPage(channelId, page, limit, timestamp, new Subscriber<U10002Entity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(U10002Entity u10002Entity) {
                handleUsers(u10002Entity);
            }

            public void handleUsers(final U10002Entity response) {
                if (response.code == 1) {
                    Observable.create(new Observable.OnSubscribe<List<UserInChannel>>() {
                        @Override
                        public void call(final Subscriber<? super List<UserInChannel>> subscriber) {
                            List<UserInChannel> userInChannels = new ArrayList<>();
                            List<User> channelUsers = response.result.userlist;

                            try {

                                DeleteBuilder<UserInChannel, String> deleteBuilder = MyApplication.getDataBaseHelper().
                                        getUserInChannelDao().deleteBuilder();
                                // The channel's rows are cleared before the first page is
                                // written, so later pages add to the stored ones.
                                if (page == 1) {
                                    deleteBuilder.where().eq("channel_id", channelId);
                                    deleteBuilder.delete();
                                }

                                for (int i = 0; i < channelUsers.size(); i++) {
                                    User user = channelUsers.get(i);
                                    UserInChannel userInChannel = new UserInChannel();

                                    MyApplication.getDataBaseHelper().getUserDao().createOrUpdate(user);
                                    userInChannel.userId = user.getUserId();
                                    userInChannel.userFullname = user.getFullname();
                                    userInChannel.userFullnamePinyin = Contact.getPinyin(user.getFullname());
                                    userInChannel.channelId = channelId;
                                    userInChannel.userAvatar = user.avatar;
                                    // Assumes 100 users per page whatever limit is passed.
                                    // Example: page 3, index 4 gives seq 204.
                                    userInChannel.seq = (page - 1) * 100 + i;
                                    LogTag.WANGJJ.info("" + userInChannel.seq);
                                    userInChannels.add(userInChannel);

                                    MyApplication.getDataBaseHelper().getUserInChannelDao().createOrUpdate(userInChannel);

                                }

                            } catch (SQLException e) {
                                // On a database error, the users built so far are still emitted.
                                e.printStackTrace();
                            }

                            subscriber.onNext(userInChannels);
                            subscriber.onCompleted();
                        }

                    }).subscribe(subscriber);
                }
            }
        });
    }

}
