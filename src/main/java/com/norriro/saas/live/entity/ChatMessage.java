/*
 * Mutable chat message record with public fields and no Gson names; every field except visible,
 * which starts at 1, starts at its Java default.
 */
package com.norriro.saas.live.entity;

import com.norriro.saas.entities.db.Label;

public class ChatMessage {

    public String messageId;
    public int msgType;
    public String userAvatar;
    public String userName;
    public String content;
    public long sendTime;
    public int sendStatus;
    public int readFlag;
    public int visible = 1;
    public Label label;
}
