/*
 * Declares the operations for sending each kind of chat message into a Channel: images, channel
 * invitations, voice clips, media, links, contact cards, text with mentions, cards and collected
 * items. Every method takes the target channel and a requestId, and all but sendMediaMessage also
 * take a sendFail flag that marks the message as already failed.
 */
package com.norriro.saas.chat.sender;

import com.norriro.saas.entities.db.Channel;

public interface ChannelMessageSender {
    /**
     * picWidth and picHeight are kept only when both are non-zero.
     */
    void sendImage(Channel channel,
                   int picWidth,
                   int picHeight,
                   String mediaString,
                   String requestId,
                   boolean sendFail);

    /**
     * The invitation type, avatar, name and id describe the channel being invited to, not the
     * channel the message goes into.
     */
    void sendChannelInvitation(Channel channel,
                               int invitationChannelType,
                               String invitationChannelAvatar,
                               String invitationChannelName,
                               String invitationChannelId,
                               String requestId,
                               boolean sendFail);

    /**
     * A zero voiceSecs or an empty path drops both voice fields from the stored message.
     */
    void sendVoice(Channel channel,
                   String voiceFilePath,
                   float voiceSecs,
                   String requestId,
                   boolean sendFail);

    /**
     * Takes the media type code directly as its last argument instead of a sendFail flag.
     */
    void sendMediaMessage(Channel channel,
                          String content,
                          String atUserIds,
                          String requestId,
                          int mediaType);

    void sendLinkMessage(Channel channel,
                         String content,
                         String extendLinkTitle,
                         String extendLinkCover,
                         String extendLinkHost,
                         String extendLinkDescription,
                         String requestId,
                         boolean sendFail);

    void sendContactCard(Channel channel,
                         String userId,
                         String name,
                         String avatar,
                         String phones,
                         String requestId,
                         boolean sendFail);

    /**
     * atUserIds is optional; a null or empty value stores no mentions.
     */
    void sendTextWithMentions(Channel channel,
                              String content,
                              String atUserIds,
                              String requestId,
                              boolean sendFail);

    void sendCardMessage(Channel channel,
                         String cardId,
                         String requestId,
                         boolean sendFail);

    void sendCollectMessage(Channel channel,
                            String extendLinkTitle,
                            String extendLinkCover,
                            String extendLinkDescription,
                            String extendContent,
                            String requestId,
                            boolean sendFail);

}
