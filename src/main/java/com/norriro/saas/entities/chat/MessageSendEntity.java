/*
 * Plain holder carrying only a channel id, with no JSON annotations.
 */
package com.norriro.saas.entities.chat;

public class MessageSendEntity {

    public String channelId;

}
