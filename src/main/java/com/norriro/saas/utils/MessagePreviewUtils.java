package com.norriro.saas.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.entities.db.Message;

/**
 * Texts that stand for a channel: its name, and the preview of its latest unread message (the
 * channel list and the message notification).
 */
public class MessagePreviewUtils {

    /**
     * The latest unread message of the channel as text (IdGenerator.getMessageText); with showSender
     * a group's message is prefixed with its sender, "Ann: hello". Empty when there is none.
     */
    public static SpannableStringBuilder buildChannelPreview(ChannelView channel, boolean showSender) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (channel == null || TextUtils.isEmpty(channel.lmsgMessageId) && TextUtils.isEmpty(channel.lmsgContent)) {
            return builder;
        }
        Message message = new Message();
        message.mediaType = channel.lmsgMediaType;
        message.content = channel.lmsgContent;
        message.extendLinkTitle = channel.lmsgExtendLinkTitle;
        if (showSender && channel.channelType != 1 && !TextUtils.isEmpty(channel.lmsgUserFullname)) {
            builder.append(channel.lmsgUserFullname).append(": ");
        }
        builder.append(IdGenerator.getMessageText(message));
        return builder;
    }

    /**
     * A one-to-one channel is named after the other person; a group by its channel name.
     */
    public static String getChannelDisplayName(Channel channel) {
        if (channel.channelType == 1 && !TextUtils.isEmpty(channel.userFullname)) {
            return channel.userFullname;
        }
        if (!TextUtils.isEmpty(channel.channelName)) {
            return channel.channelName;
        }
        return channel.name == null ? "" : channel.name;
    }
}
