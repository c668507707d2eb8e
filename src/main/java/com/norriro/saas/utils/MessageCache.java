/*
 * Tracks outgoing chat messages that are not yet confirmed, in one in-memory map whose keys are
 * either channelId concatenated with tseq or a requestId. matchPendingMessage pairs the two
 * arrivals of the same channel/tseq key and merges their identifiers. processPendingMessage
 * decides, per message, whether to park it under channel/tseq and fetch its details, set
 * post_status 1 in the database after 300 seconds, or park it under its requestId. saveMessages
 * and restoreMessages persist the map to a cache-directory file on a background scheduler. The
 * database sweeps feed post_status 2 rows back into the same map.
 */
package com.norriro.saas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.api.SingleMessageEntity;
import com.norriro.saas.entities.db.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MessageCache {
    private static MessageCache INSTANCE = new MessageCache();

    /**
     * Keys come in two forms, channelId + tseq as plain string concatenation (e.g. "c1" and "42"
     * give "c142") and requestId, and a lookup only finds entries stored under the same form.
     */
    private HashMap<String, Message> messageCache = new HashMap<>();

    private MessageCache() {

    }

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Acts as a two-sided rendezvous: the first message for a channelId + tseq key is parked and
     * null is returned, and the second removes it and returns a merged message. If the parked copy
     * has no messageId yet, the incoming identifiers are copied onto the parked object, which is
     * returned so existing references to it see the update; otherwise the parked identifiers
     * overwrite the incoming object, which is returned. The key is gone afterwards, so a third
     * call with it parks again.
     */
    public Message matchPendingMessage(Message message) {
        if (messageCache.containsKey(message.channelId + message.tseq)) {
            Message existMessage = messageCache.get(message.channelId + message.tseq);
            messageCache.remove(message.channelId + message.tseq);
            if (TextUtils.isEmpty(existMessage.messageId)) {
                existMessage.messageId = message.messageId;
                existMessage.channelId = message.channelId;
                existMessage.tseq = message.tseq;
                existMessage.createdAt = message.createdAt;
                existMessage.requestId = message.requestId;

                message = existMessage;
            } else {
                message.messageId = existMessage.messageId;
                message.channelId = existMessage.channelId;
                message.tseq = existMessage.tseq;
                message.createdAt = existMessage.createdAt;
                message.requestId = existMessage.requestId;
            }

            return message;
        } else {
            messageCache.put(message.channelId + message.tseq, message);
        }
        return null;
    }

    /**
     * @brief 将预发送的消息缓存到本地文件
     */
    public void saveMessages(final Context context) {

        // The write runs on SchedulerPools.backgroundScheduler and the subscriber ignores every
        // callback, so callers cannot learn whether the save worked. msg_file is recreated on each
        // call, replacing any earlier snapshot.
        Observable.just(new Object())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object object) {
                        ObjectOutputStream objectOutputStream = null;
                        try {
                            File cacheDir = context.getCacheDir();
                            File messageFile = new File(cacheDir, "msg_file");
                            objectOutputStream = new ObjectOutputStream(new FileOutputStream(messageFile));
                            // 遍历缓存的消息列表
                            for (Map.Entry<String, Message> entry : messageCache.entrySet()) {
                                LogTag.YANGBINGBING.verbose("save : " + entry.getValue().requestId);
                                // Each value goes through Java serialization, so a Message that
                                // cannot be serialized throws an IOException here, ending the save
                                // before the null terminator is written.
                                objectOutputStream.writeObject(entry.getValue());
                            }
                            // 最后写入一个null，以确定读取的时候是否到结尾
                            objectOutputStream.writeObject(null);
                            objectOutputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (objectOutputStream != null) {
                                try {
                                    objectOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        return null;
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

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * @brief 从本地文件恢复出预发送的消息
     */
    public void restoreMessages(final Context context) {
        // The map is cleared before reading, so anything cached earlier is dropped even when no
        // file exists. Every restored Message is aged against the same UTC "now", taken once
        // before the loop.
        Observable.just(new Object())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object object) {
                        ObjectInputStream objectInputStream = null;
                        File messageFile = null;
                        try {
                            LogTag.YANGBINGBING.verbose("restore");
                            messageCache.clear();
                            File cacheDir = context.getCacheDir();
                            messageFile = new File(cacheDir, "msg_file");
                            if (messageFile.exists()) {
                                objectInputStream = new ObjectInputStream(new FileInputStream(messageFile));
                                Object object1;
                                DateTime now = new DateTime(DateTimeZone.UTC);

                                // Reading stops at the null written by saveMessages; a file that
                                // ends without it raises EOFException, caught below as an
                                // IOException, and the messages already read stay in the map.
                                // Objects that are not Message are skipped.
                                while ((object1 = objectInputStream.readObject()) != null) {
                                    if (object1 instanceof Message) {
                                        Message message = (Message) object1;
                                        processPendingMessage(message, now);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (objectInputStream != null) {
                                try {
                                    objectInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The file is deleted in finally whether reading succeeded or not, so
                            // one saved snapshot is restored at most once.
                            if (messageFile != null) {
                                messageFile.delete();
                            }
                        }
                        return null;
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

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Messages with postStatus 0 or no requestId are parked under channelId + tseq and their
     * details fetched from the server. Others are aged from createdAt to now in whole seconds by
     * integer division: 301.9 seconds gives 301, and every row with that request_id gets
     * post_status 1, while 300.9 seconds gives 300 and the message is parked under its requestId.
     * The update changes only database rows, not this Message object.
     */
    public void processPendingMessage(Message message, DateTime now) {
        if (message.postStatus == 0 || TextUtils.isEmpty(message.requestId)) {
            messageCache.put(message.channelId + message.tseq, message);
            fetchSingleMessage(message.channelId, message.tseq);
        } else {
            DateTime createDateTime = new DateTime(message.createdAt);
            LogTag.YANGBINGBING.verbose("time : " + (now.getMillis() - createDateTime.getMillis()) / 1000);
            // 超过 300 秒仍未发送成功的消息标记为失败
            if ((now.getMillis() - createDateTime.getMillis()) / 1000 > 300) {
                try {
                    UpdateBuilder<Message, String> updateBuilder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
                    updateBuilder.where().eq("request_id", message.requestId);
                    updateBuilder.updateColumnValue("post_status", 1);
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                messageCache.put(message.requestId, message);
            }
        }
    }

    /**
     * @brief 将数据库中发送中的消息重新载入缓存
     */
    public void retryPendingMessages() {
        // Loads every post_status 2 row and sends each through processPendingMessage with one
        // shared timestamp; if the query throws, nothing is processed.
        try {
            DateTime now = new DateTime(DateTimeZone.UTC);
            QueryBuilder<Message, String> queryBuilder = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder();
            queryBuilder.where().eq("post_status", 2);
            List<Message> messages = queryBuilder.query();
            for (Message message : messages) {
                processPendingMessage(message, now);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike retryPendingMessages there is no age check: each post_status 2 row gets postStatus 1
     * on the in-memory object only, since nothing is written back here, and is parked under its
     * requestId. Any Exception or Error is printed and skips the remaining rows.
     */
    public void requeuePostingMessages() {
        try {
            QueryBuilder<Message, String> queryBuilder = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder();
            queryBuilder.where().eq("post_status", 2);
            List<Message> messages = queryBuilder.query();
            for (Message message : messages) {
                message.postStatus = 1;
                cacheByRequestId(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * @brief 拉取模板消息细节（payload）
     */
    private void fetchSingleMessage(String channelId, String tseq) {
        // The response never touches the map; it is saved to the database, where a row found by
        // tseq gets its seq and id columns updated (matched on tseq and ltseq), otherwise a new
        // row is created. Request errors are ignored.
        ChatApiClient.getInstance().fetchSingleMessage(channelId, tseq, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object obj) {
                SingleMessageEntity singleMessageEntity = (SingleMessageEntity) obj;
                handleSingleMessage(singleMessageEntity);
            }

            public void handleSingleMessage(SingleMessageEntity singleMessageEntity) {
                Message message = singleMessageEntity.result;
                message.fillField();
                try {
                    Dao<Message, String> dao = MyApplication.getDataBaseHelper().getMessageDao();
                    Message msg = Message.queryMessageByTseq(message.tseq);
                    if (msg != null) {
                        UpdateBuilder<Message, String> updateBuilder = dao.updateBuilder();
                        updateBuilder.where().eq("tseq", message.tseq)
                                .and().eq("ltseq", message.ltseq);
                        updateBuilder.updateColumnValue("seq", message.seq);
                        updateBuilder.updateColumnValue("id", message.messageId);
                        updateBuilder.update();
                    } else {
                        dao.create(message);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @brief 删除缓存模板信息
     */
    public void removeCachedMessage(String messageKey) {
        // messageKey must use the form the entry was stored under, channelId + tseq or a
        // requestId.
        messageCache.remove(messageKey);
    }

    /**
     * Replaces any message already stored under the same requestId.
     */
    public void cacheByRequestId(Message message) {
        messageCache.put(message.requestId, message);
    }
}
