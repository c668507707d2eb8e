/*
 * Applies server push actions to local state. Each public method takes one parsed push entity,
 * changes the ORMLite database, shared preferences or the in-memory user, and announces the result
 * on the application event bus. Many methods go through runOnBackground, which runs a mapping
 * function on the background scheduler and posts its non-null result on the main thread. Others
 * build a similar Observable chain by hand, or call ChannelUpdateHandler directly on the caller's
 * thread. persistChannel is shared by saveChannel and fetchChannel, and deleteChannelUserRole is
 * shared by deleteChannel and removeUserFromChannel. Scheduled methods return before their work
 * finishes, and failures are printed or dropped instead of reported.
 */
package com.norriro.saas.api.action;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.api.LoginDeviceEntity;
import com.norriro.saas.entities.api.M10000ReceiveEntity;
import com.norriro.saas.entities.api.M10010Entity;
import com.norriro.saas.entities.api.P10000Action10Entity;
import com.norriro.saas.entities.api.P10000Action11Entity;
import com.norriro.saas.entities.api.P10000Action12Entity;
import com.norriro.saas.entities.api.P10000Action13Entity;
import com.norriro.saas.entities.api.P10000Action14Entity;
import com.norriro.saas.entities.api.P10000Action16Entity;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.api.P10000Action20Entity;
import com.norriro.saas.entities.api.P10000Action23Entity;
import com.norriro.saas.entities.api.P10000Action26Entity;
import com.norriro.saas.entities.api.P10000Action27Entity;
import com.norriro.saas.entities.api.P10000Action28Entity;
import com.norriro.saas.entities.api.P10000Action2Entity;
import com.norriro.saas.entities.api.P10000Action31Entity;
import com.norriro.saas.entities.api.P10000Action3Entity;
import com.norriro.saas.entities.api.P10000Action4Entity;
import com.norriro.saas.entities.api.P10000Action5Entity;
import com.norriro.saas.entities.api.P10000Action6Entity;
import com.norriro.saas.entities.api.P10000Action7Entity;
import com.norriro.saas.entities.api.P10000Action8Entity;
import com.norriro.saas.entities.api.P10000Action9Entity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.Notification;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.UserInChannelRole;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.ui.chat.ChannelUpdateHandler;
import com.norriro.saas.utils.media.voice.VoicePlayer;
import com.norriro.saas.utils.notification.NotificationHelper;

import java.sql.SQLException;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

public class ActionHandler {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActionHandler instance;

    private ActionHandler() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ActionHandler getInstance() {
        if (instance == null) {
            synchronized (ActionHandler.class) {
                if (instance == null) {
                    instance = new ActionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Normalizes and stores the pushed channel on the background scheduler, then posts the entity
     * on the main thread. A null channel makes fixChannelAttrs throw, the empty onError takes it,
     * and nothing is posted.
     */
    public void saveChannel(final P10000Action1Entity entity) {
        runOnBackground(new Func1<Object, P10000Action1Entity>() {
            @Override
            public P10000Action1Entity call(Object o) {
                return saveFixedChannel(o);
            }

            public P10000Action1Entity saveFixedChannel(Object o) {
                // fixChannelAttrs runs before persistChannel, so the normalized attributes are the
                // ones written to the database.
                entity.channel.fixChannelAttrs();
                ActionHandler.this.persistChannel(entity.channel);
                return entity;
            }
        });
    }

    /**
     * Increments the stored notification count and posts the entity.
     */
    public void countNotification(final P10000Action2Entity entity) {
        // No map step is used, so the preference increment in onNext runs on the main thread,
        // after the emission has hopped through the background scheduler.
        rx.Observable.just(entity)
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onCountNotification((P10000Action2Entity) o);
                    }

                    public void onCountNotification(P10000Action2Entity entity) {
                        // Reads the counter with a default of 0 and writes it back plus one. A
                        // first push therefore stores 1, and a stored 4 becomes 5.
                        PreferenceStore.put("prefs_notification_count", PreferenceStore.getInt("prefs_notification_count", 0) + 1);
                        MyApplication.bus().post(entity);
                    }
                });
    }

    /**
     * Merges the pushed channel into the existing row on the background scheduler. It then posts a
     * list refresh event followed by the entity on the main thread. A null channel skips the
     * database work, but both events are still posted.
     */
    public void updateChannel(final P10000Action3Entity entity) {
        rx.Observable.just(entity)
                .map(new Func1<Object, P10000Action3Entity>() {
                       @Override
                       public P10000Action3Entity call(Object o) {
                           return saveChannelChange(o);
                       }

                       public P10000Action3Entity saveChannelChange(Object o) {
                           Channel channel = entity.channel;
                           if (channel != null) {
                               try {
                                   Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                                   QueryBuilder<Channel, String> channelQueryBuilder = channelDao.queryBuilder();
                                   // Looks up the stored row whose "id" column matches the pushed
                                   // channelId, so local-only fields can be carried over.
                                   channelQueryBuilder.where().eq("id", channel.channelId);
                                   Channel localChannel = channelQueryBuilder.queryForFirst();
                                   // The carry-over and pinning below only apply when a local row
                                   // exists. Without one, the pushed isTop and read state are kept
                                   // as they came.
                                   if (localChannel != null) {
                                       //ignore remote attributes.
                                       channel.latestReadTseq = localChannel.latestReadTseq;
                                       channel.sortTime = localChannel.sortTime;
                                       channel.notification = localChannel.notification;

                                       // Two hard-coded user ids always get fixed isTop values,
                                       // the first the largest int and the second one less,
                                       // whatever the local row holds. Every other channel keeps
                                       // its local isTop.
                                       if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                                           channel.isTop = Integer.MAX_VALUE;
                                       } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                                           channel.isTop = Integer.MAX_VALUE - 1;
                                       } else {
                                           channel.isTop = localChannel.isTop;
                                       }
                                   }
                                   channel.fixChannelAttrs();
                                   // Only updates and never creates, so a channel not already
                                   // stored is not inserted here. The logged result is the row
                                   // count, 0 in that case.
                                   int result = channelDao.update(channel);
                                   LogTag.YANGBINGBING.verbose("channel change result : " + result);
                               } catch (SQLException e) {
                                   e.printStackTrace();
                               }
                           }
                           return entity;
                       }
                   }
                )
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        notifyChannelUpdated((P10000Action3Entity) o);
                    }

                    public void notifyChannelUpdated(P10000Action3Entity entity) {
                        // The list refresh event goes out before the entity, so list listeners are
                        // notified first.
                        MyApplication.bus().post(new ChannelListUpdateEvent());
                        MyApplication.bus().post(entity);
                    }
                });
    }

    /**
     * 这个方法是主动去服务器查询渠道.
     */
    @Deprecated
    public void fetchChannel(final P10000Action4Entity entity) {
        // Asks the server for channel entity.cid. On success it stores the returned channel
        // through persistChannel and posts the original push entity. Errors are dropped by the
        // empty onError, and the callback thread is whatever ApiClient delivers on.
        ApiClient.getInstance().queryChannel(entity.cid, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                onChannelFetched((C10009Entity) o);
            }

            public void onChannelFetched(C10009Entity c10009Entity) {
                // The returned channel is normalized before it is stored, as in saveChannel.
                c10009Entity.result.fixChannelAttrs();
                persistChannel(c10009Entity.result);
                MyApplication.bus().post(entity);
            }
        });
    }

    /**
     * Removes a channel and its local data on the background scheduler, then posts the entity on
     * the main thread.
     */
    public void deleteChannel(final P10000Action5Entity entity) {
        runOnBackground(new Func1<Object, P10000Action5Entity>() {
                            @Override
                            public P10000Action5Entity call(Object o) {
                                return deleteChannelData(o);
                            }

                            public P10000Action5Entity deleteChannelData(Object o) {
                                try {
                                    Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                                    Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();

                                    DeleteBuilder<Message, String> messageDeleteBuilder = messageDao.deleteBuilder();
                                    messageDeleteBuilder.where().eq("channel_id", entity.cid);
                                    // Messages are deleted before the channel row. All three
                                    // deletes share one try, so an SQLException here skips the
                                    // channel and role cleanup.
                                    messageDao.delete(messageDeleteBuilder.prepare());

                                    DeleteBuilder<Channel, String> channelDeleteBuilder = channelDao.deleteBuilder();
                                    channelDeleteBuilder.where().eq("id", entity.cid);
                                    channelDao.delete(channelDeleteBuilder.prepare());

                                    // A null userId clears every role row of the channel. This
                                    // runs on its own background subscription, so it may finish
                                    // after the entity has been posted.
                                    deleteChannelUserRole(entity.cid, null);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                return entity;
                            }
                        }
        );
    }

    /**
     * Takes one user out of one channel on the background scheduler, then posts the entity on the
     * main thread.
     */
    public void removeUserFromChannel(final P10000Action6Entity entity) {
        runOnBackground(new Func1<Object, P10000Action6Entity>() {
                            @Override
                            public P10000Action6Entity call(Object o) {
                                return removeUserData(o);
                            }

                            public P10000Action6Entity removeUserData(Object o) {
                                try {
                                    Dao<UserInChannel, String> userInChannelDao = MyApplication.getDataBaseHelper().getUserInChannelDao();
                                    DeleteBuilder<UserInChannel, String> userInChannelStringDeleteBuilder = userInChannelDao.deleteBuilder();
                                    // Matches on both channel and user, so only that user's
                                    // membership rows in that channel are removed.
                                    userInChannelStringDeleteBuilder.where().eq("channel_id", entity.cid).and().eq("user_id", entity.uid);
                                    userInChannelStringDeleteBuilder.delete();

                                    // Clears that user's role rows in the channel as well,
                                    // asynchronously, as in deleteChannel.
                                    deleteChannelUserRole(entity.cid, entity.uid);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                return entity;
                            }
                        }
        );
    }

    /**
     * The entity is ignored. A placeholder object is delivered on the main thread to
     * ChannelListUpdateAction, which posts a fresh ChannelListUpdateEvent. No subscribeOn is set,
     * so the emission starts on the caller's thread.
     */
    public void requestChannelListUpdate(final P10000Action7Entity entity) {
        rx.Observable.just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChannelListUpdateAction.getInstance());
    }

    /**
     * Package-private so the ChannelListUpdateAction singleton can call it. The argument is
     * unused.
     */
    static void postChannelListUpdate(Object o) {
        MyApplication.bus().post(new ChannelListUpdateEvent());
    }

    /**
     * These overloads forward synchronously on the caller's thread. Whatever threading or
     * persistence applies is up to ChannelUpdateHandler.
     */
    public void dispatchToChat(P10000Action8Entity entity) {
        ChannelUpdateHandler.getInstance().addBlackboardMessage(entity);
    }

    public void dispatchToChat(P10000Action9Entity entity) {
        ChannelUpdateHandler.getInstance().updateBlackboardStatus(entity);
    }

    public void dispatchToChat(P10000Action10Entity entity) {
        ChannelUpdateHandler.getInstance().updateRoles(entity);
    }

    public void dispatchToChat(P10000Action11Entity entity) {
        ChannelUpdateHandler.getInstance().updateLiveStream(entity);
    }

    public void dispatchToChat(P10000Action12Entity entity) {
        ChannelUpdateHandler.getInstance().updateMute(entity);
    }

    public void dispatchToChat(P10000Action13Entity entity) {
        ChannelUpdateHandler.getInstance().updateRoleChanges(entity);
    }

    public void dispatchToChat(P10000Action14Entity entity) {
        ChannelUpdateHandler.getInstance().handleLiveStop(entity);
    }

    /**
     * Updates the in-memory user's verifyStatus on the background scheduler, then posts the entity
     * on the main thread.
     */
    public void setVerifyStatus(final P10000Action16Entity entity) {
        runOnBackground(new Func1<Object, P10000Action16Entity>() {
                            @Override
                            public P10000Action16Entity call(Object o) {
                                return setVerifyFlag(o);
                            }

                            public P10000Action16Entity setVerifyFlag(Object o) {
                                // Only resultType 0 maps to -1, and every other value maps to 1.
                                // For example, resultType 2 gives 1.
                                if (entity.resultType == 0) {
                                    UserSession.getUser().verifyStatus = -1;
                                } else {
                                    UserSession.getUser().verifyStatus = 1;
                                }
                                return entity;
                            }
                        }
        );
    }

    /**
     * Writes the pushed mic status and device id into the stored channel through
     * Channel.updateField, then posts the entity on the main thread.
     */
    public void updateLiveStatus(final P10000Action20Entity entity) {
        runOnBackground(new Func1<Object, P10000Action20Entity>() {
                            @Override
                            public P10000Action20Entity call(Object o) {
                                return updateLiveFields(o);
                            }

                            public P10000Action20Entity updateLiveFields(Object o) {
                                Channel.updateField(entity.channelId, "mic_status", entity.micStatus);
                                Channel.updateField(entity.channelId, "live_device_id", entity.deviceId);
                                return entity;
                            }
                        }
        );
    }

    /**
     * Changes only the tseq column of the matching channel, so other stored columns stay as they
     * are. This differs from the full-row update in updateChannel.
     */
    public void updateChannelTseq(final P10000Action23Entity entity) {
        runOnBackground(new Func1<Object, P10000Action23Entity>() {
                            @Override
                            public P10000Action23Entity call(Object o) {
                                return updateTseqField(o);
                            }

                            public P10000Action23Entity updateTseqField(Object o) {
                                try {
                                    Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                                    UpdateBuilder<Channel, String> channelUpdateBuilder = channelDao.updateBuilder();
                                    channelUpdateBuilder.where().eq("id", entity.channelId);
                                    // If no row has this id, the update matches nothing and no row
                                    // is created.
                                    channelUpdateBuilder.updateColumnValue("tseq", entity.tseq);
                                    channelUpdateBuilder.update();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                return entity;
                            }
                        }
        );
    }

    /**
     * Overwrites the listed columns of the stored message with the pushed values on the background
     * scheduler. It then posts an M10010Entity and a receive entity carrying the channel id on the
     * main thread.
     */
    public void updateMessage(final Message entity) {
        rx.Observable.just(new Object())
                .map(new Func1<Object, Object>() {
                       @Override
                       public Object call(Object o) {
                           try {
                               Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                               UpdateBuilder<Message, String> messageUpdateBuilder = messageDao.updateBuilder();
                               // Rows are matched on messageId. Columns not listed below keep
                               // their stored values.
                               messageUpdateBuilder.where().eq("id", entity.messageId);
                               messageUpdateBuilder.updateColumnValue("content", entity.content);
                               messageUpdateBuilder.updateColumnValue("_status", entity.status);
                               messageUpdateBuilder.updateColumnValue("message_type", entity.messageType);
                               messageUpdateBuilder.updateColumnValue("media_type", entity.mediaType);
                               messageUpdateBuilder.updateColumnValue("img_w", entity.imageWidth);
                               messageUpdateBuilder.updateColumnValue("img_h", entity.imageHeight);
                               messageUpdateBuilder.updateColumnValue("created_at", entity.createdAt);
                               messageUpdateBuilder.updateColumnValue("seq", entity.seq);
                               messageUpdateBuilder.updateColumnValue("creator", entity.creator);
                               messageUpdateBuilder.updateColumnValue("channel_id", entity.channelId);
                               messageUpdateBuilder.updateColumnValue("extend_avatar", entity.avatar);
                               messageUpdateBuilder.updateColumnValue("extend_name", entity.name);
                               messageUpdateBuilder.updateColumnValue("extend_user_id", entity.userId);

                               messageUpdateBuilder.updateColumnValue("extend_phones", entity.phones);
                               messageUpdateBuilder.updateColumnValue("extend_card_id", entity.cardId);

                               messageUpdateBuilder.updateColumnValue("extend_link_title", entity.extendLinkTitle);
                               messageUpdateBuilder.updateColumnValue("extend_link_cover", entity.extendLinkCover);
                               messageUpdateBuilder.updateColumnValue("extend_link_host", entity.extendLinkHost);
                               messageUpdateBuilder.updateColumnValue("extend_link_desc", entity.extendLinkDescription);

                               messageUpdateBuilder.updateColumnValue("extend_collect_content", entity.extendCollectContent);
                               // A single UPDATE statement writes all the listed columns together.
                               messageUpdateBuilder.update();

                               // Stops playback if the message whose row was just rewritten is the
                               // one currently playing.
                               if (VoicePlayer.getInstance().isPlayingMessage(entity.messageId)) {
                                   VoicePlayer.getInstance().stop();
                               }
                           } catch (Exception e) {
                               e.printStackTrace();
                           }

                           // Built after the try, so even when the update throws, a receive entity
                           // for this channel is still returned and posted.
                           M10000ReceiveEntity m10000Entity = new M10000ReceiveEntity();
                           m10000Entity.channelId = entity.channelId;
                           return m10000Entity;
                       }
                   }
                )
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // M10010Entity is posted before the receive entity, so subscribers see
                        // them in that order.
                        if (o != null) {
                            MyApplication.bus().post(new M10010Entity());
                            MyApplication.bus().post(o);
                        }
                    }
                });
    }

    /**
     * Posts the pushed login device on the main thread only when it describes the current user
     * signed in on a different device. Otherwise it returns null, which runOnBackground does not
     * post.
     */
    public void resolveLoginDevice(final P10000Action26Entity entity) {
        runOnBackground(new Func1<Object, LoginDeviceEntity>() {
            @Override
            public LoginDeviceEntity call(Object o) {
                return validateLoginDevice(o);
            }

            public LoginDeviceEntity validateLoginDevice(Object o) {
                LoginDeviceEntity loginEntity = entity.loginDevice;
                // Rejected when nobody is logged in, when either id is empty, when the user id
                // differs from the session user, or when the device id equals this device's id
                // (case-insensitively). For example, the same user on another device passes, and
                // the same user on this device is dropped.
                if (!UserSession.isLoggedIn()
                        || TextUtils.isEmpty(loginEntity.userId)
                        || TextUtils.isEmpty(loginEntity.deviceId)
                        || !loginEntity.userId.equalsIgnoreCase(UserSession.getUser().userId)
                        || loginEntity.deviceId.equalsIgnoreCase(MyApplication.getDeviceId_2())
                        ) {
                    loginEntity = null;
                }
                return loginEntity;
            }
        });
    }

    /**
     * Hands the entity through the background scheduler unchanged, so it ends up posted on the
     * main thread.
     */
    public void postAction27(P10000Action27Entity entity) {
        runOnBackground(new Func1<Object, P10000Action27Entity>() {
            @Override
            public P10000Action27Entity call(Object o) {
                return passEntity27(o);
            }

            public P10000Action27Entity passEntity27(Object o) {
                return entity;
            }
        });
    }

    /**
     * Runs on the main thread. It bumps one preference counter chosen by entity.type and then
     * posts the entity.
     */
    public void countBbsNotification(P10000Action28Entity entity) {
        rx.Observable.just(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        countBbsNotificationData((P10000Action28Entity) o);
                    }

                    public void countBbsNotificationData(P10000Action28Entity entity) {
                        // Types 1 to 4 each add one to their own counter, starting from 0 when
                        // unset. Any other type changes no counter, but the entity is still posted
                        // below.
                        switch (entity.type) {
                            case 1:
                                PreferenceStore.put("msg_notify_bbs_at_me", 1 + PreferenceStore.getInt("msg_notify_bbs_at_me", 0));
                                break;
                            case 2:
                                PreferenceStore.put("msg_notify_bbs_reply_me", 1 + PreferenceStore.getInt("msg_notify_bbs_reply_me", 0));
                                break;
                            case 3:
                                PreferenceStore.put("msg_notify_bbs_like_me", 1 + PreferenceStore.getInt("msg_notify_bbs_like_me", 0));
                                break;
                            case 4:
                                PreferenceStore.put("msg_notify_article_comment", 1 + PreferenceStore.getInt("msg_notify_article_comment", 0));
                                break;
                        }
                        // Posted for every type, including ones that update no counter.
                        MyApplication.bus().post(entity);
                    }
                });
    }

    /**
     * Stores the pushed notification and shows it on the background scheduler, then posts the
     * Notification object on the main thread. A null entity returns null, so nothing is stored,
     * shown or posted.
     */
    public void saveNotification(P10000Action31Entity action31Entity) {
        runOnBackground(new Func1<Object, Notification>() {
            @Override
            public Notification call(Object o) {
                return loadNotification(o);
            }

            public Notification loadNotification(Object o) {
                Notification notification = null;
                if (action31Entity != null) {
                    notification = action31Entity.notification;
                    // The notification is stored before it is shown, and both calls run before the
                    // result is posted.
                    Notification.create(notification, false);
                    NotificationHelper.getInstance()
                            .showLiveNotification(notification, true);
                }
                return notification;
            }
        });

    }

    /**
     * Inserts or updates one channel row, marks it as VIP, and for type 0 channels starts a role
     * sync. It ends by posting an empty C10009Entity on the main thread. A null channel does
     * nothing.
     */
    private void persistChannel(final Channel channel) {
        if (channel != null) {
            final String channelId = channel.channelId;

            //persist to database
            try {
                Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                // Checks for an existing row to choose between update and create below.
                Channel localChannel = Channel.queryById(channelId);

                // Applies the same pinned isTop values as updateChannel for the two hard-coded
                // user ids. Other channels are written with their incoming isTop. This includes
                // read state and sort time, since nothing is copied from the local row here.
                if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                    channel.isTop = Integer.MAX_VALUE;
                } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                    channel.isTop = Integer.MAX_VALUE - 1;
                }

                // update rewrites the whole stored row from the incoming object, and create
                // inserts it when the id is new.
                if (localChannel != null) {
                    channelDao.update(channel);
                } else {
                    channelDao.create(channel);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Runs after the try even when it failed, so is_vip is set to 1 for every channel that
            // passes through here.
            Channel.updateField(channelId, "is_vip", 1);

            // One hard-coded channel id also sets isMember to 1 on the in-memory session user.
            if (channelId.equals("56d4481e7ebb20624f7545bf")) {
                UserSession.getUser().isMember = 1;
            }

            // Only type 0 channels trigger a role sync, passed as a one-element list holding this
            // channel's id.
            if (channel.getChannelType() == 0) {
                //同步该渠道的成员角色.
                ArrayList<String> list = new ArrayList<>();
                list.add(channelId);
                ChannelManager.getInstance().syncChannelRoles(list);
            }

            // The placeholder object is delivered on the main thread to ChatEntityPoster, which
            // posts an empty C10009Entity.
            rx.Observable.just(new Object())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChatEntityPoster.getInstance());
        }
    }

    /**
     * Package-private so the ChatEntityPoster singleton can call it. The argument is unused, and a
     * new empty entity is posted each time.
     */
    static void postChatEntity(Object o) {
        MyApplication.bus().post(new C10009Entity());
    }

    /**
     * Shared pipeline. It runs action on the background scheduler, moves to the main thread and
     * posts the result on the bus. An exception in action reaches the empty onError, so nothing is
     * posted and no error is reported.
     */
    private <T> void runOnBackground(Func1<Object, T> action) {
        rx.Observable.just(new Object())
                .map(action)
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(T o) {
                        // A null result is the way a caller skips posting. resolveLoginDevice and
                        // saveNotification both use it.
                        if (o != null) {
                            MyApplication.bus().post(o);
                        }
                    }
                });
    }

    /**
     * Deletes role rows on the background scheduler without returning to the main thread, and
     * posts nothing when it finishes.
     */
    private void deleteChannelUserRole(final String channelId, final String userId) {
        rx.Observable.just(new Object())
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        try {
                            Dao<UserInChannelRole, String> userInChannelRoleDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
                            DeleteBuilder<UserInChannelRole, String> roleDeleteBuilder = userInChannelRoleDao.deleteBuilder();
                            // An empty or null channelId deletes nothing. This guard matters
                            // because a DeleteBuilder with no where clause would remove every row
                            // in the table.
                            if (!TextUtils.isEmpty(channelId)) {
                                // With a userId, only that user's roles in the channel are
                                // removed. Without one, every role row of the channel is removed.
                                if (!TextUtils.isEmpty(userId)) {
                                    roleDeleteBuilder.where().eq("channel_id", channelId).and().eq("user_id", userId);
                                } else {
                                    roleDeleteBuilder.where().eq("channel_id", channelId);
                                }
                                roleDeleteBuilder.delete();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
