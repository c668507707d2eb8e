package com.norriro.saas.utils;

import android.text.TextUtils;
import android.view.MenuItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.message.MessageSender;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.SyncResultEntity;
import com.norriro.saas.entities.chat.MessageSendEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.utils.upload.ImageUploader;

import java.io.File;
import java.sql.SQLException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Message helpers: the id generator (a decimal string of the same length as the server's tseq, used
 * as the local ltseq and as request ids), the withdraw / delete abilities and long-press menu of a
 * message, "check more" (multi-select), resending a message and the channel bookkeeping after a
 * page of messages is stored.
 */
public class IdGenerator {

    private static long lastId;

    /**
     * Microseconds since the epoch, one more than the last id when two are asked for within the same
     * microsecond, e.g. "1700000000000000".
     */
    public static synchronized String nextId() {
        long id = System.currentTimeMillis() * 1000;
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return String.valueOf(id);
    }

    private static boolean isMine(Message message) {
        return UserSession.getUser() != null && message.creator != null
                && message.creator.equals(UserSession.getUser().getUserId());
    }

    /**
     * Only one's own message that reached the server can be withdrawn (for everyone).
     */
    public static boolean canWithdraw(Message message) {
        return isMine(message) && message.postStatus == 0 && !TextUtils.isEmpty(message.messageId);
    }

    /**
     * One's own messages, a failed one included, and any message for a channel manager.
     */
    public static boolean canDelete(Message message) {
        return isMine(message) || (message.postStatus == 0 && ChannelRole.canManage(message.channelId));
    }

    /**
     * Shows the withdraw and delete items the message allows; forward, "check more" and pin only for a
     * message that reached the server. Items the sheet's menu lacks are skipped.
     */
    public static void configureMenu(CustomMenuSheetView menuSheetView, Message message) {
        setVisible(menuSheetView, R.id.withdrawn, canWithdraw(message));
        setVisible(menuSheetView, R.id.delete, canDelete(message));
        if (message.postStatus != 0) {
            setVisible(menuSheetView, R.id.transmit_to_friend, false);
            setVisible(menuSheetView, R.id.check_more, false);
            setVisible(menuSheetView, R.id.send_to_top, false);
        }
        menuSheetView.updateMenu();
    }

    private static void setVisible(CustomMenuSheetView menuSheetView, int itemId, boolean visible) {
        MenuItem item = menuSheetView.getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Starts multi-select with this message selected; the room shows its forward / collect / delete
     * bar.
     */
    public static void checkMore(MessageAdapter adapter, Message message) {
        adapter.selectionMode = true;
        MessageAdapter.checkedItems.put(message.messageId, true);
        adapter.selectedMessages.add(message);
        adapter.notifyDataSetChanged();
        adapter.getActivity().updateSelectionBar();
    }

    /**
     * Sends a stored message again with its request id; a local picture or voice clip is uploaded
     * first.
     */
    public static void sendMessage(final Message message) {
        switch (message.mediaType) {
            case 0:
                File voice = TextUtils.isEmpty(message.voiceFilePath) ? null : new File(message.voiceFilePath);
                if (voice != null && voice.exists()) {
                    ApiClient.getInstance().uploadVoiceMessage(voice, new Subscriber<CommonUpFileEntity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            markFailed(message.requestId);
                        }

                        @Override
                        public void onNext(CommonUpFileEntity entity) {
                            if (entity.code == 1 && entity.result != null) {
                                MessageSender.sendVoice(message.channelId, entity.result.message, 0, 1, message.voiceSecs, message.requestId);
                            } else {
                                markFailed(message.requestId);
                            }
                        }
                    });
                } else {
                    MessageSender.sendVoice(message.channelId, message.content, 0, 1, message.voiceSecs, message.requestId);
                }
                break;
            case 4:
                if (message.content != null && !message.content.startsWith("http")) {
                    new ImageUploader(Channel.queryById(message.channelId), message.content, message.requestId, 3332223)
                            .execute(new ImageUploader.UploadCallback() {
                                @Override
                                public void onSuccess(String url, int width, int height) {
                                }

                                @Override
                                public void onFailure() {
                                    markFailed(message.requestId);
                                }
                            });
                } else {
                    MessageSender.sendImage(message.channelId, message.content, 4, 1, (int) message.imageWidth, (int) message.imageHeight, message.requestId);
                }
                break;
            case 7:
                MessageSender.sendShare(message.channelId, message.content, 7, message.messageType, message.invitationChannelType,
                        message.invitationChannelAvatar, message.invitationChannelName, message.invitationChannelId, message.requestId);
                break;
            case 8:
                MessageSender.sendContact(message.channelId, message.content, 8, message.messageType, message.userId,
                        message.name, message.avatar, message.phones, message.requestId);
                break;
            case 9:
                MessageSender.sendCard(message.channelId, message.content, 9, message.messageType, message.cardId, message.requestId);
                break;
            case 10:
                MessageSender.sendLink(message.channelId, message.content, 10, message.messageType, message.extendLinkTitle,
                        message.extendLinkCover, message.extendLinkHost, message.extendLinkDescription, message.requestId);
                break;
            case 11:
                MessageSender.sendRichContent(message.channelId, message.content, 11, message.messageType, message.extendLinkTitle,
                        message.extendLinkCover, message.extendLinkDescription, message.extendCollectContent, message.requestId);
                break;
            default:
                MessageSender.sendText(message.channelId, message.content, message.mediaType, message.messageType,
                        message.atUserIds, message.requestId);
                break;
        }
    }

    /**
     * The row of this request goes to post status 1 (failed, offers resend).
     */
    public static void markFailed(String requestId) {
        try {
            UpdateBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
            builder.where().eq("request_id", requestId);
            builder.updateColumnValue("post_status", 1);
            builder.update();
            MessageSendEntity event = new MessageSendEntity();
            Message message = MyApplication.getDataBaseHelper().getMessageDao().queryBuilder().where().eq("request_id", requestId).queryForFirst();
            event.channelId = message == null ? null : message.channelId;
            Observable.just(event).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            MyApplication.bus().post(o);
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text of a message for a notification or a list preview.
     */
    public static String getMessageText(Message message) {
        if (message == null) {
            return "";
        }
        switch (message.mediaType) {
            case 0:
                return MyApplication.getInstance().getStringFromXml(R.string.msg_type_voice);
            case 4:
                return MyApplication.getInstance().getStringFromXml(R.string.msg_type_pic);
            case 10:
                return MyApplication.getInstance().getStringFromXml(R.string.msg_type_link)
                        + (TextUtils.isEmpty(message.extendLinkTitle) ? "" : message.extendLinkTitle);
            case 7:
            case 8:
            case 9:
            case 11:
                return MyApplication.getInstance().getStringFromXml(R.string.msg_type_card_info);
            case 12:
                return message.content == null ? "" : message.content.replaceAll("<[^>]+>", "");
            default:
                return message.content == null ? "" : message.content;
        }
    }

    /**
     * The server refused the message's sequence (code 270000005): the channel is fetched again so
     * its messages catch up with the server.
     */
    public static void handleSyncError(SyncResultEntity entity, String channelId) {
        LogTag.MESSAGE_SYNC.debug("sync error " + entity.code + " in channel " + channelId);
        Channel.pull(channelId);
    }

    /**
     * After a page of messages is stored: the channel's sort time, highest seq and tseq follow its
     * newest message. Without a message, or when it is older than the channel's newest, nothing
     * changes.
     */
    public static void updateChannelLastMessage(String channelId, Message message) {
        if (message == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        try {
            Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
            Channel channel = channelDao.queryForId(channelId);
            if (channel == null) {
                return;
            }
            // A page of older messages leaves the channel as it is.
            if (message.seq < channel.messageNumber) {
                return;
            }
            UpdateBuilder<Channel, String> updateBuilder = channelDao.updateBuilder();
            updateBuilder.where().eq("id", channelId);
            updateBuilder.updateColumnValue("sort_time", message.createdAt);
            updateBuilder.updateColumnValue("message_number", message.seq);
            if (!TextUtils.isEmpty(message.tseq)) {
                updateBuilder.updateColumnValue("tseq", message.tseq);
            }
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel is up to date with the server: its messages still marked as sending that were
     * created before createdBefore (null: five minutes ago) will get no ack any more and go to failed,
     * so they offer resend.
     */
    public static void reset(String channelId, String createdBefore) {
        String before = createdBefore != null ? createdBefore
                : new DateTime(DateTimeZone.UTC).minusMinutes(5).toString();
        try {
            UpdateBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
            builder.where().eq("channel_id", channelId).and().eq("post_status", 2).and().lt("created_at", before);
            builder.updateColumnValue("post_status", 1);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
