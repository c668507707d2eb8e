/*
 * Posts Android notifications for new chat messages and live-course notices through one
 * synchronized singleton. initialize must run first, since every later step reads appContext and
 * notificationManager. For a message, showNewMessageNotification loads the channel and the sender
 * from the local database on a background scheduler. On a computation thread it then fills the
 * shared fields title, senderName, contentText and the static notifyRequestCode, which
 * buildMessageNotification reads right after. A live notice reuses the notifyRequestCode left by
 * the last message.
 */
package com.norriro.saas.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.MessagePreviewUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class NotificationHelper {

    private static NotificationHelper instance;

    private Context appContext;
    protected NotificationManager notificationManager;
    protected String packageName;
    /**
     * Static, so it is shared by every instance; it serves as both the PendingIntent request code
     * and the notification id, and stays 341 until a message sets it.
     */
    protected static int notifyRequestCode = 341;
    protected static int notifyId = 365;
    /**
     * Counts message notifications posted while not in the foreground; their titles go into
     * notifiedTitles, where a repeated title is kept once.
     */
    protected int unreadCount = 0;
    protected HashSet<String> notifiedTitles = new HashSet<>();
    private String senderName;
    private String title;
    private Intent intent;
    private SpannableStringBuilder contentText;
    private int channelNotificationMode;
    private String placeholderText = "";

    private NotificationHelper() {

    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Acts only when CommonUtils.isAppInBackground returns false. The one-element arrays carry the
     * channel and the sender name from the database thread to the notification thread, because
     * anonymous classes can only capture final variables.
     */
    public synchronized void showNewMessageNotification(final Message message) {
        if (!CommonUtils.isAppInBackground(appContext)) {
            final ChannelView[] channelView = {null};
            final String[] sender = {null};
            Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        //获取channel
                        channelView[0] = MyApplication.getDataBaseHelper().getChannelViewDao()
                                .queryForId(message.channelId);
                        //  获取用户昵称
                        User user = MyApplication.getDataBaseHelper().getUserDao()
                                .queryForId(message.creator);
                        if (channelView[0] != null) {
                            channelNotificationMode = channelView[0].getNotification();
                            // Any mode other than 1 completes the stream before onNext, and with
                            // observeOn an item sent after completion is dropped, so no
                            // notification is shown for that channel.
                            if (channelNotificationMode != 1) {
                                subscriber.onCompleted();
                            }
                        }
                        if (user != null) {
                            sender[0] = user.fullname;
                        } else {
                            ArrayList<String> userids = new ArrayList<>();
                            userids.add(message.creator);
                            // An unknown sender is queued for lookup, and no sender name is
                            // shown for this notification.
                            ChatApiClient.getInstance().queueUserLookup(userids);
                        }
                        subscriber.onNext("onNewMsg");
                        subscriber.onCompleted();
                    } catch (SQLException e) {
                        // A database error emits nothing, so no notification follows.
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(SchedulerPools.backgroundScheduler)
                    .observeOn(rx.schedulers.Schedulers.computation()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String s) {
                    // Holding the instance lock keeps another message from overwriting the shared
                    // fields between showNotificationFor and buildMessageNotification.
                    synchronized (NotificationHelper.this) {
                        showNotificationFor(s);
                    }
                }

                public void showNotificationFor(String s) {
                    senderName = sender[0];
                    if (channelView[0] != null) {
                        //频道或好友
                        notifyRequestCode = CommonUtils.parseHexTimestamp(channelView[0].getChannelId());
                        notifyId = CommonUtils.parseHexTimestamp(channelView[0].getChannelId());
                        contentText = new SpannableStringBuilder();
                        SpannableStringBuilder builder = MessagePreviewUtils.buildChannelPreview(channelView[0], true);
                        contentText.append(builder);
                        // For channelType 1 the title is the sender's name, or the current user's
                        // own name when specialType is -999; other types use the channel name.
                        if (channelView[0].channelType == 1) {
                            if (channelView[0].specialType == -999) {
                                senderName = UserSession.getUser().fullname;
                            }
                            title = senderName;
                        } else {
                            LogTag.WANGJJ.info("channel==" + channelView[0].getChannelName());
                            title = channelView[0].getChannelName();
                        }
                    } else {
                        // With no cached channel, the id comes from message.channelId and the text
                        // from IdGenerator.getMessageText.
                        LogTag.WANGJJ.info("message");
                        notifyRequestCode = CommonUtils.parseHexTimestamp(message.channelId);
                        notifyId = CommonUtils.parseHexTimestamp(message.channelId);
                        contentText = new SpannableStringBuilder();
                        String content = IdGenerator.getMessageText(message);
                        contentText.append(content);
                    }
                    showMessageNotification(message, false);
                }
            });
        }
    }

    /**
     * Initializes the notification manager with the given context
     */
    public void initialize(Context context) {
        appContext = context;
        notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
    }

    /**
     * Cancels all notifications
     */
    public void cancelAllNotifications() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * Show the notification in the Android notification bar
     */
    protected void showMessageNotification(Message message, boolean isForeground) {
        // Passes increaseUnreadCount as true, so a background post adds to unreadCount.
        buildMessageNotification(message, isForeground, true);
    }


    /**
     * Build the notification
     *
     * @param increaseUnreadCount 是否计入角标数量
     */
    protected void buildMessageNotification(Message message, boolean isForeground,
                                            boolean increaseUnreadCount) {
        try {
            android.support.v4.app.NotificationCompat.Builder mBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(appContext)
                            .setSmallIcon(appContext.getApplicationInfo().icon)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                            .setOnlyAlertOnce(true);

            // Creates an explicit intent for an Activity in your app
            intent = new Intent(appContext, MessageActivity.class);
            intent.putExtra("intent_params_key_channel_id", message.channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so a tap
            // opens MessageActivity with this message's channel id rather than stale extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyRequestCode, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            //   消息不在前景时使角标 +1
            if (increaseUnreadCount && !isForeground) {
                unreadCount++;
                notifiedTitles.add(title);
            }
            //这里进行参数的设置
            if (!TextUtils.isEmpty(title)) {
                mBuilder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(senderName)) {
                mBuilder.setTicker(senderName);
            }
            // contentText must have been set by showNotificationFor; if it is null the exception
            // is caught and nothing is posted.
            mBuilder.setContentText(contentText.toString());
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // With isForeground true the notification is built but not posted.
            if (!isForeground) {
                notificationManager.notify(notifyRequestCode, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void showLiveNotification(com.norriro.saas.entities.db.Notification message, boolean isForeground) {
        // Returns silently unless the app is not in the background, the notice is of the course
        // type and its map holds liveshow_id, name and online_msg.
        if (!CommonUtils.isAppInBackground(appContext) && message!=null && message.messageType == com.norriro.saas.entities.db.Notification.TYPE_MESSAGE_TYPE_COURSE) {
            Map<String, String> contnetMap = message.getNotificationContent();
            if(contnetMap == null || !contnetMap.containsKey("liveshow_id") || !contnetMap.containsKey("name") || !contnetMap.containsKey("online_msg"))  return;
            try {
                // Auto-cancel is off, so this notice stays in the bar after a tap, unlike message
                // notifications.
                android.support.v4.app.NotificationCompat.Builder mBuilder =
                        new android.support.v4.app.NotificationCompat.Builder(appContext)
                                .setSmallIcon(appContext.getApplicationInfo().icon)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(false)
                                .setOnlyAlertOnce(true);

                // Creates an explicit intent for an Activity in your app
                intent = new Intent(appContext, LiveActivity.class);
                intent.putExtra("live_id", contnetMap.get("liveshow_id"));
                intent.putExtra("notification_id", message.id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Reuses the current notifyRequestCode, so this notice takes the last message
                // notification's id, replaces that entry and cancels its PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyRequestCode, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                // Only online_msg is shown; no title is set.
                mBuilder.setContentText(contnetMap.get("online_msg"));
                mBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(notifyRequestCode, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
