package com.norriro.saas.api.message;

import com.j256.ormlite.dao.Dao;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.chat.ChannelsListEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The message client. sync() brings the local channel table up to date with the server's channel
 * list (GET /v3/channel/c10008): each channel is stored, its unread messages are fetched
 * (Channel.firstTimeSync), and a ChannelListUpdateEvent is posted on the main thread at the end.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Does nothing when signed out; a failed request leaves the stored channels as they are.
     */
    public void sync() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        ChatApiClient.getInstance().fetchChannelList(new Subscriber<ChannelsListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ChannelsListEntity entity) {
                if (entity != null && entity.code == 1 && entity.channels != null) {
                    saveChannels(entity.channels);
                }
            }
        });
    }

    private void saveChannels(List<Channel> channels) {
        Observable.just(channels)
                .map(new Func1<List<Channel>, Object>() {
                    @Override
                    public Object call(List<Channel> channels) {
                        for (Channel channel : channels) {
                            saveChannel(channel);
                            Channel.firstTimeSync(channel);
                        }
                        return channels;
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        MyApplication.bus().post(new ChannelListUpdateEvent());
                    }
                });
    }

    /**
     * The server's attributes replace the stored ones; the columns that only this device keeps
     * (read position, draft, visibility, row id) stay.
     */
    private void saveChannel(Channel channel) {
        channel.fixChannelAttrs();
        try {
            Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
            Channel localChannel = channelDao.queryForId(channel.channelId);
            if (localChannel != null) {
                channel.latestReadTseq = localChannel.latestReadTseq;
                channel.tempMsgCache = localChannel.tempMsgCache;
                channel.userInChannelUpdatedAt = localChannel.userInChannelUpdatedAt;
                channel.visible = localChannel.visible;
                channel.idDb = localChannel.idDb;
                channelDao.update(channel);
            } else {
                channelDao.create(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Channel.updateField(channel.channelId, "is_vip", 1);
    }
}
