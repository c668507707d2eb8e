package com.norriro.saas.api.http;

import com.j256.ormlite.dao.Dao;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs the channel save in onCompleted, because the source emits no items and onNext is never
 * reached.
 */
class ChannelUpdateSubscriber extends Subscriber<Object> {
    final ChannelManager channelManager;
    final C10009Entity entity;

    ChannelUpdateSubscriber(ChannelManager channelManager, C10009Entity entity) {
        this.channelManager = channelManager;
        this.entity = entity;
    }


    @Override
    public void onCompleted() {
        Channel channel = entity.result;
        // Assumes result is non-null. The later null check comes too late to guard this call.
        channel.fixChannelAttrs();

        try {
            Dao<Channel, String> mChannelDao = MyApplication.getDataBaseHelper().getChannelDao();

            // These fixed owner ids get the highest isTop values so their channels sort first, the
            // first above the second.
            if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                channel.isTop = Integer.MAX_VALUE;
            } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                channel.isTop = Integer.MAX_VALUE - 1;
            }

            mChannelDao.createOrUpdate(channel);
        } catch (SQLException e) {
            e.printStackTrace();
        }


        if (channel != null) {
            String channelId = channel.channelId;
            // Marks every saved channel as is_vip = 1, even when createOrUpdate failed.
            Channel.updateField(channelId, "is_vip", 1);

            if (channelId.equals("56d4481e7ebb20624f7545bf")) {
                UserSession.getUser().isMember = 1;
            }
        }

        // The bus event is posted on the main thread after the database work.
        Observable.just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostChannelUpdateAction.getInstance());
    }

    static void postChannelUpdate(Object response) {
        MyApplication.bus().post(new ChannelListUpdateEvent());
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {

    }
}
