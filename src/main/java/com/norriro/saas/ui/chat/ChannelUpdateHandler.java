/*
 * Applies channel update events to the local database off the main thread, then posts each event
 * on the application bus on the main thread. Every public method wraps its writes in a Func1 and
 * hands it to runAndPost, which runs that function once on the background scheduler and posts
 * whatever it returns. Channel rows change through Channel.updateField or a whole-object DAO
 * update, and role lists go to UserInChannelRole.handleRoleChange. Each call gets its own
 * subscription, so no call waits for an earlier one.
 */
package com.norriro.saas.ui.chat;

import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.api.P10000Action10Entity;
import com.norriro.saas.entities.api.P10000Action11Entity;
import com.norriro.saas.entities.api.P10000Action12Entity;
import com.norriro.saas.entities.api.P10000Action13Entity;
import com.norriro.saas.entities.api.P10000Action14Entity;
import com.norriro.saas.entities.api.P10000Action8Entity;
import com.norriro.saas.entities.api.P10000Action9Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.RoleChange;
import com.norriro.saas.entities.db.UserInChannelRole;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class ChannelUpdateHandler {

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static ChannelUpdateHandler instance = new ChannelUpdateHandler();

    private ChannelUpdateHandler() {
    }

    public static ChannelUpdateHandler getInstance() {
        return instance;
    }

    // 在后台线程执行 action，并在主线程将结果发送到事件总线
    private <T> void runAndPost(Func1<Object, T> action) {
        // just emits a single placeholder item so that map runs the action exactly once;
        // subscribeOn moves that work to the background scheduler and observeOn delivers the
        // result on the Android main thread.
        Observable.just(new Object())
            .map(action)
            .subscribeOn(SchedulerPools.backgroundScheduler)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<T>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Any exception thrown inside the action ends up here and is only printed, so
                    // nothing is posted to the bus for that event.
                    e.printStackTrace();
                }

                @Override
                public void onNext(T entity) {
                    // Posts the value the action returned; the callers below return the incoming
                    // entity itself, so subscribers get the same event object after the database
                    // writes have run.
                    MyApplication.bus().post(entity);
                }
            });
    }

    public void updateMute(P10000Action12Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action12Entity>() {
                @Override
                public P10000Action12Entity call(Object o) {
                    String channelId = entity.channelId;
                    // The mute type is stored as given, with no check on its value here.
                    Channel.updateField(channelId, "mute_anything", entity.type);
                    return entity;
                }
            }
        );
    }

    public void handleLiveStop(P10000Action14Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action14Entity>() {
                @Override
                public P10000Action14Entity call(Object o) {

                    final String channelId = entity.channelId;

                    final List<RoleChange> changedRoles = entity.changedRoles;

                    // Role changes are applied before the channel fields are touched, and are
                    // skipped when the list is empty.
                    if (!changedRoles.isEmpty()) {
                        UserInChannelRole.handleRoleChange(changedRoles);
                    }

                    // Stopping a live session resets the play URL, stream JSON, blackboard message
                    // ids and live device id to empty strings and sets the mic to MIC_STATUS_OFF,
                    // while blackboard status and live schema take the values carried by the
                    // event.
                    Channel.updateField(channelId, "live_play_url", "");
                    Channel.updateField(channelId, "live_stream_json", "");
                    Channel.updateField(channelId, "blackboard_status", entity.blackboardStatus);
                    Channel.updateField(channelId, "live_schema", entity.liveSchema);

                    Channel.updateField(entity.channelId, "blackboard_message_ids", "");

                    Channel.updateField(entity.channelId, "mic_status", Channel.MIC_STATUS_OFF);
                    Channel.updateField(entity.channelId, "live_device_id", "");

                    return entity;
                }
            }
        );
    }

    public void updateLiveStream(P10000Action11Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action11Entity>() {
                @Override
                public P10000Action11Entity call(Object o) {

                    final String channelId = entity.channelId;

                    final List<RoleChange> changedRoles = entity.changedRoles;

                    if (!changedRoles.isEmpty()) {
                        UserInChannelRole.handleRoleChange(changedRoles);
                    }

                    // An empty string means "keep the stored value": an event with livePlayUrl ""
                    // and a non-empty streamJson leaves the play URL alone and replaces only the
                    // stream JSON.
                    if (!entity.livePlayUrl.isEmpty()) {
                        Channel.updateField(channelId, "live_play_url", entity.livePlayUrl);
                    }

                    if (!entity.rtmpPublishUrl.isEmpty()) {
                        Channel.updateField(channelId, "rtmp_publish_url", entity.rtmpPublishUrl);
                    }

                    if (!entity.streamJson.isEmpty()) {
                        Channel.updateField(channelId, "live_stream_json", entity.streamJson);
                    }

                    // These two fields have no emptiness check and are overwritten on every live
                    // stream event.
                    Channel.updateField(channelId, "blackboard_status", entity.blackboardStatus);
                    Channel.updateField(channelId, "live_schema", entity.liveSchema);

                    return entity;
                }
            }
        );
    }

    public void updateBlackboardStatus(P10000Action9Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action9Entity>() {
                @Override
                public P10000Action9Entity call(Object o) {
                    String channelId = entity.channelId;
                    Channel.updateField(channelId, "blackboard_status", entity.status);
                    return entity;
                }
            }
        );
    }

    public void addBlackboardMessage(P10000Action8Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action8Entity>() {
                @Override
                public P10000Action8Entity call(Object o) {

                    String messageId = entity.messageId;
                    String channelId = entity.channelId;

                    // When no channel row exists, null is returned and no list or database change
                    // happens.
                    Channel channel = Channel.queryById(channelId);
                    if (channel == null) {
                        return null;
                    }

                    List<String> messageIds = channel.getBlackboardMessageIds();

                    // Removing an existing copy before the add moves the id to the end: ids [a, b]
                    // plus b stays [a, b], plus a becomes [b, a]. A null list starts fresh, so the
                    // result holds just the new id.
                    if (messageIds != null) {
                        if (messageIds.contains(messageId)) {
                            messageIds.remove(messageId);
                        }
                    } else {
                        messageIds = new ArrayList<>();
                    }

                    messageIds.add(messageId);

                    channel.setBlackboardMessageIds(messageIds);

                    try {

                        // Reads the row again and copies its latestReadTseq into the object about
                        // to be written, so the update stores the read position held in the
                        // database at this point.
                        Channel queryById = Channel.queryById(channelId);
                        if (queryById != null) {
                            channel.latestReadTseq = queryById.latestReadTseq;
                        }

                        //置顶会话，其最新已读时间
                        if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                            // Two fixed user ids get the largest isTop values, the first one above
                            // the second; channels of any other user keep the isTop they were
                            // loaded with.
                            channel.isTop = Integer.MAX_VALUE;

                        } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {

                            channel.isTop = Integer.MAX_VALUE - 1;
                        }

                        // update writes the whole channel object, so the message ids,
                        // latestReadTseq and isTop set above are stored together; on SQLException
                        // the error is printed and the entity is still returned and posted.
                        MyApplication.getDataBaseHelper().getChannelDao().update(channel);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    return entity;
                }
            }
        );
    }

    public void updateRoles(P10000Action10Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action10Entity>() {
                @Override
                public P10000Action10Entity call(Object o) {

                    List<RoleChange> roleChanges = entity.roleChange;
                    // Unlike the live handlers, the list is passed on without an emptiness check.
                    UserInChannelRole.handleRoleChange(roleChanges);

                    return entity;
                }
            }
        );
    }

    public void updateRoleChanges(P10000Action13Entity entity) {
        runAndPost(
            new Func1<Object, P10000Action13Entity>() {
                @Override
                public P10000Action13Entity call(Object o) {

                    List<RoleChange> roleChanges = entity.roleChange;
                    // Same handling as updateRoles, for the other event type.
                    UserInChannelRole.handleRoleChange(roleChanges);

                    return entity;
                }
            }
        );
    }
}
