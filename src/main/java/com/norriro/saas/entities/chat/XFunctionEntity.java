/*
 * Serializable holder of a channel id and a start and end position, with a toString that lists all
 * three.
 */
package com.norriro.saas.entities.chat;

import java.io.Serializable;

public class XFunctionEntity implements Serializable{

    /**
     * channelId : ee7c5a03-d661-4f6b-9052-ceca7405e89a
     * startPosition : 87
     * endPosition : 99
     */

    public String channelId;
    public long startPosition;
    public long endPosition;

    public XFunctionEntity() {
    }

    public XFunctionEntity(String channelId, long startPosition, long endPosition) {
        this.channelId = channelId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public String toString() {
        // The channel id is wrapped in single quotes, so a null id prints as channelId='null'.
        return "XFunctionEntity{" +
                "channelId='" + channelId + '\'' +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                '}';
    }
}
