/*
 * Persists outgoing chat messages locally. Each public send method maps its arguments onto the one
 * private saveMessage, passing a media type code, a message type, and nulls, zeros or -100 for the
 * fields that kind does not use. saveMessage fills a Message from the channel and the session user
 * and gives it an ltseq one greater than the channel's highest stored ltseq. It then sets status
 * and post status, writes the message through the ORMLite Dao and posts a MessageSendEntity on the
 * bus. The Dao is fetched once in the constructor.
 */
package com.norriro.saas.chat.sender.impl;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.entities.chat.MessageSendEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.utils.IdGenerator;

import java.math.BigDecimal;
import java.sql.SQLException;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChannelMessageSenderImpl implements ChannelMessageSender {

    /**
     * Obtained once from the database helper; left null if that lookup throws SQLException.
     */
    private Dao<Message, String> messageDao;

    @Inject
    public ChannelMessageSenderImpl() {
        try {
            messageDao = MyApplication.getDataBaseHelper().getMessageDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Builds an outgoing message for the channel and stores it locally with the next ltseq.
    private void saveMessage(Channel messageChannel,
                             int picWidth,
                             int picHeight,
                             String content,
                             int mediaType, int messageType,
                             String voiceFilePath,
                             float voiceSecs,
                             String atUserIds,
                             int invitationChannelType,
                             String invitationChannelAvatar,
                             String invitationChannelName,
                             String invitationChannelId,
                             String userId,
                             String name,
                             String avatar,
                             String phones,
                             String cardId,
                             String extendLinkTitle,
                             String extendLinkCover,
                             String extendLinkHost,
                             String extendLinkDescription,
                             String extendContent,
                             String requestId,
                             boolean sendFail) {

        Message message = new Message();
        message.channelId = messageChannel.getChannelId();
        message.chatType = messageChannel.getChannelType();
        message.content = content;
        // The sender identity comes from UserSession.getUser, which returns a blank User when none
        // is stored.
        message.creator = UserSession.getUser().getUserId();
        message.mediaType = mediaType;
        message.messageType = messageType;
        message.userAvatar = UserSession.getUser().getAvatar();
        message.userFullname = UserSession.getUser().getFullname();
        message.requestId = requestId;
        // the new ltseq follows the latest message stored for this channel
        try {
            QueryBuilder<Message, String> queryBuilder = messageDao.queryBuilder();
            queryBuilder.where().eq("channel_id", messageChannel.getChannelId());
            queryBuilder.orderBy("ltseq", false);
            // Descending order on ltseq makes queryForFirst return the channel's top entry, or
            // null when the channel has no messages.
            Message temp = queryBuilder.queryForFirst();
            if (temp == null) {
                // The first message in a channel takes a freshly generated id as its ltseq and seq
                // 0.
                message.ltseq = IdGenerator.nextId();
                message.seq = 0;
            } else {
                // ltseq is parsed as a BigDecimal so long numeric ids increment exactly: a last
                // value of "1000000000000000001" yields "1000000000000000002". An empty stored
                // ltseq is replaced by a new generated id before 1 is added.
                String lastLtSeq = TextUtils.isEmpty(temp.ltseq) ? IdGenerator.nextId()
                        : temp.ltseq;
                BigDecimal value = new BigDecimal(lastLtSeq);
                message.ltseq = value.add(new BigDecimal(1)).toString();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // status is set to 1 for every outgoing message regardless of kind.
        message.status = 1;

        // Image size is stored only when both dimensions are non-zero, so non-image sends, which
        // pass 0, leave these fields at their defaults.
        if (picWidth != 0 && picHeight != 0) {
            message.imageWidth = picWidth;
            message.imageHeight = picHeight;
        }

        // Voice data is kept only with both a path and a non-zero duration; a voice send with 0
        // seconds stores neither field.
        if (!Strings.isNullOrEmpty(voiceFilePath) && voiceSecs != 0) {
            message.voiceSecs = voiceSecs;
            message.voiceFilePath = voiceFilePath;
        }
        if (!Strings.isNullOrEmpty(atUserIds)) {
            message.atUserIds = atUserIds;
        }
        // Media types 7 to 11 carry extra fields from the parameters. Other codes, such as -1 for
        // text, 0 for voice and 4 for images, set none here, and the unused arguments are ignored.
        switch (mediaType)
        {
            case 7:
                message.invitationChannelType = invitationChannelType;
                message.invitationChannelAvatar = invitationChannelAvatar;
                message.invitationChannelName = invitationChannelName;
                message.invitationChannelId = invitationChannelId;

                break;
            case 8:
                message.userId = userId;
                message.name = name;
                message.avatar = avatar;
                message.phones = phones;

                break;
            case 9:
                message.cardId = cardId;

                break;
            case 10:
                // Type 10 link messages include the host; type 11 collect messages instead carry
                // extendContent in extendCollectContent.
                message.extendLinkTitle = extendLinkTitle;
                message.extendLinkCover = extendLinkCover;
                message.extendLinkHost = extendLinkHost;
                message.extendLinkDescription = extendLinkDescription;

                break;
            case 11:
                message.extendLinkTitle = extendLinkTitle;
                message.extendLinkCover = extendLinkCover;
                message.extendLinkDescription = extendLinkDescription;
                message.extendCollectContent = extendContent;

                break;
        }
        // Creation time is the current instant in UTC, as the ISO-8601 string from Joda's
        // DateTime.toString.
        message.createdAt = new DateTime(DateTimeZone.UTC).toString();
        // postStatus 2 is the default. It becomes 1 for plain text (media type -1) over 3500
        // characters, for example a 3501-character message, or whenever the caller passes
        // sendFail.
        message.postStatus = 2;
        if (message.mediaType == -1
                && !TextUtils.isEmpty(message.content)
                && message.content.length() > 3500) {
            message.postStatus = 1;
        }
        if (sendFail) {
            message.postStatus = 1;
        }

        try {
            // 存入
            messageDao.create(message);
            MessageSendEntity messageSendEntity = new MessageSendEntity();
            messageSendEntity.channelId = messageChannel.getChannelId();
            MyApplication.bus().post(messageSendEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendLinkMessage(Channel channel,
                                String content,
                                String extendLinkTitle,
                                String extendLinkCover,
                                String extendLinkHost,
                                String extendLinkDescription,
                                String requestId,
                                boolean sendFail) {
        // Link messages use media type 10 and message type 1; -100 fills the unused invitation
        // channel type.
        saveMessage(channel, 0, 0, content
                , 10, 1,
                null, 0, null,
                -100, null, null, null, null, null, null, null, null,
                extendLinkTitle, extendLinkCover, extendLinkHost, extendLinkDescription, null, requestId, sendFail);
    }

    @Override
    public void sendCardMessage(Channel channel,
                                String cardId,
                                String requestId,
                                boolean sendFail) {
        // Card messages carry no content, only the cardId under media type 9.
        saveMessage(channel, 0, 0, null
                , 9, 1,
                null, 0, null,
                -100, null, null, null,
                null, null, null, null,
                cardId, null, null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendContactCard(Channel channel,
                                String userId,
                                String name,
                                String avatar,
                                String phones,
                                String requestId,
                                boolean sendFail) {
        // Contact cards, media type 8, store the contact's id, name, avatar and phones.
        saveMessage(channel, 0, 0, null
                , 8, 1,
                null, 0, null,
                -100, null, null, null, userId, name, avatar, phones, null, null, null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendChannelInvitation(Channel channel,
                                      int invitationChannelType,
                                      String invitationChannelAvatar,
                                      String invitationChannelName,
                                      String invitationChannelId,
                                      String requestId,
                                      boolean sendFail) {
        // Invitations, media type 7, copy the invited channel's type, avatar, name and id.
        saveMessage(channel, 0, 0, null
                , 7, 1,
                null, 0, null,
                invitationChannelType, invitationChannelAvatar, invitationChannelName, invitationChannelId, null, null, null, null, null, null,
                null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendTextWithMentions(Channel channel,
                                     String content,
                                     String atUserIds,
                                     String requestId,
                                     boolean sendFail) {
        // Plain text uses media type -1, which also brings in the 3500-character limit in
        // saveMessage.
        saveMessage(channel, 0, 0, content
                , -1, 1,
                null, 0, atUserIds,
                -100, null, null, null, null, null, null, null, null,
                null, null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendMediaMessage(Channel channel,
                                 String content,
                                 String atUserIds,
                                 String requestId,
                                 int mode) {
        // Unlike the other senders, this uses message type 3, takes the media type from the caller
        // and never marks the send as failed.
        saveMessage(channel, 0, 0, content
                , mode, 3,
                null, 0, atUserIds,
                -100, null, null, null, null, null, null, null, null,
                null, null, null, null, null, requestId, false);
    }

    @Override
    public void sendVoice(Channel channel,
                          String voiceFilePath,
                          float voiceSecs,
                          String requestId,
                          boolean sendFail) {
        // Voice messages use media type 0 with empty content; the path and seconds are kept only
        // if both are set.
        saveMessage(channel, 0, 0, ""
                , 0, 1,
                voiceFilePath, voiceSecs, null,
                -100, null, null, null, null, null
                , null, null, null, null, null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendImage(Channel channel,
                          int picWidth,
                          int picHeight,
                          String mediaString,
                          String requestId,
                          boolean sendFail) {
        // Images use media type 4 and carry mediaString as their content.
        saveMessage(channel, picWidth, picHeight, mediaString
                , 4, 1,
                null, 0, null,
                -100, null, null, null, null, null, null
                , null, null, null, null, null, null, null, requestId, sendFail);
    }

    @Override
    public void sendCollectMessage(Channel channel,
                                   String extendLinkTitle,
                                   String extendLinkCover,
                                   String extendLinkDescription,
                                   String extendContent,
                                   String requestId,
                                   boolean sendFail) {
        // Collect messages, media type 11, have empty content and keep the link title, cover,
        // description and collected content; the host slot is null.
        saveMessage(channel, 0, 0, ""
                , 11, 1,
                null, 0, null,
                -100, null, null, null, null, null
                , null, null, null, extendLinkTitle, extendLinkCover, null,
                extendLinkDescription, extendContent, requestId, sendFail);
    }

}
