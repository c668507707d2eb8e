/*
 * Gson model whose "result" object holds an integer type and a list of message entries. Each entry
 * records its sender, text, status, message type and index, and the snake_case JSON keys are
 * mapped onto camelCase fields.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

import java.util.List;

public class AddMessageEntity extends BasicEntity {

    @SerializedName(value = "result")
    public ResultEntity result;

    public static class ResultEntity {

        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "message")
        public List<MessageEntity> message;

        public static class MessageEntity {

            @SerializedName(value = "from")
            public int from;
            @SerializedName(value = "content")
            public String content;
            @SerializedName(value = "status")
            public int status;
            @SerializedName(value = "message_type")
            public int messageType;
            @SerializedName(value = "message_index")
            public int messageIndex;

            /**
             * Builds an entry locally from only its text and sender, so status, messageType and
             * messageIndex keep their default 0.
             */
            public MessageEntity(String content, int from) {
                this.content = content;
                this.from = from;
            }
        }

    }
}
